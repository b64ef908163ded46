// Stand-in for the Tencent video SDK's recommendation list type; no member of it is called.
package com.tencent.qqlive.mediaplayer.recommend;

public class RecommendInfo {
}
