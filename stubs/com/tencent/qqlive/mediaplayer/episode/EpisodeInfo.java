// Stand-in for the Tencent video SDK's episode list type; no member of it is called.
package com.tencent.qqlive.mediaplayer.episode;

public class EpisodeInfo {
}
