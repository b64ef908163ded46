/*
 * Handles clicks from the player's controller for the enclosing activity. Both back actions stop
 * the player and then close the activity. Cache, attention, reopen and full-screen clicks do
 * nothing.
 */
package com.tencent.qqlive.mediaplayer.api;

class TVK_MediaPlayerActivity$2 implements TVK_IMediaPlayer.OnControllerClickListener {
  final TVK_MediaPlayerActivity this$0;
  
  TVK_MediaPlayerActivity$2(TVK_MediaPlayerActivity this$0) {
    this.this$0 = this$0;
  }
  
  public void onCacheClick(TVK_PlayerVideoInfo vinfo) {}
  
  public void onBackClick(TVK_PlayerVideoInfo vinfo) {
    // The player may be absent. The null check skips stopping it, but finish still runs, so back
    // always leaves the activity.
    if (this.this$0.mVideoPlayer != null)
      this.this$0.mVideoPlayer.stop(); 
    this.this$0.finish();
  }
  
  public void onAttationClick(TVK_PlayerVideoInfo vinfo) {}
  
  public void onBackOnFullScreenClick(TVK_PlayerVideoInfo vinfo) {
    if (this.this$0.mVideoPlayer != null)
      this.this$0.mVideoPlayer.stop(); 
    this.this$0.finish();
  }
  
  public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommendInfo) {}
  
  public void onFullScreenClick(TVK_PlayerVideoInfo vinfo) {}
}
