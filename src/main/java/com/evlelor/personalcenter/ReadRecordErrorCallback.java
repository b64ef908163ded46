package com.evlelor.personalcenter;

/** A page of the reading record asked for by "load more". */
class ReadRecordErrorCallback extends ReadRecordDataCallback {

	ReadRecordErrorCallback(TabActivityRead tab) {
		super(tab);
	}
}
