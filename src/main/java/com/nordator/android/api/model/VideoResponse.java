/*
 * Is a list of video items, each with a title, a video URL and a thumbnail URL.
 */
package com.nordator.android.api.model;

import java.util.ArrayList;

public class VideoResponse extends
		ArrayList<VideoResponse.VideoItem> {

	public static class VideoItem {
		
		String videoUrl;
		
		String thumbnailUrl;
		
		public String title;
		
		public String getThumbnailUrl()
		{
			// Each space becomes %20, for example "my clip.jpg" becomes "my%20clip.jpg"; no other
			// character is encoded.
			return thumbnailUrl.replaceAll(" ", "%20");
		}
		
		public String getVideoUrl()
		{
			return videoUrl.replaceAll(" ", "%20");
		}

	}

}
