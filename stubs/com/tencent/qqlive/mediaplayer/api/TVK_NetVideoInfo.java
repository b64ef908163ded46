// Stand-in for the Tencent video SDK's TVK_NetVideoInfo: definitions, try-play time and duration of a video.
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;
import java.util.List;

public class TVK_NetVideoInfo {
	private DefnInfo curDefinition;
	private List<DefnInfo> definitionList = new ArrayList<DefnInfo>();
	private long playTime;
	private int exem;
	private long duration;

	public DefnInfo getCurDefinition() {
		return curDefinition;
	}

	public void setCurDefinition(DefnInfo curDefinition) {
		this.curDefinition = curDefinition;
	}

	public List<DefnInfo> getDefinitionList() {
		return definitionList;
	}

	public long getPlayTime() {
		return playTime;
	}

	public int getmExem() {
		return exem;
	}

	public long getDuration() {
		return duration;
	}

	public static class DefnInfo {
		private String defn;
		private String defnName;
		private boolean vip;

		public String getmDefn() {
			return defn;
		}

		public void setmDefn(String defn) {
			this.defn = defn;
		}

		public String getmDefnName() {
			return defnName;
		}

		public void setmDefnName(String defnName) {
			this.defnName = defnName;
		}

		public boolean isVip() {
			return vip;
		}
	}

	public static class RecommadInfo {
	}
}
