package com.evlelor.personalcenter;

/** The first page of the reading record again after a pull-down refresh. */
class ReadRecordRetryCallback extends ReadRecordDataCallback {

	ReadRecordRetryCallback(TabActivityRead tab) {
		super(tab);
	}
}
