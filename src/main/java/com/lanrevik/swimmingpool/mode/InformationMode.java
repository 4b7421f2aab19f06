/*
 * Holds one information item, with its title, content, image link and collected flag, as String
 * fields with plain getters and setters.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class InformationMode implements Serializable{
		private String Bak;
		private String imgUrl;
		private String Id;
		private String InforTitle;
		private String InforContent;
		/**
		 * This is a String rather than a boolean, so null, empty text and any other text are all
		 * possible values, and callers decide what counts as collected.
		 */
		private String isCollected;
		public String getBak() {
			return Bak;
		}
		public void setBak(String bak) {
			Bak = bak;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getId() {
			return Id;
		}
		public void setId(String id) {
			Id = id;
		}
		public String getInforTitle() {
			return InforTitle;
		}
		public void setInforTitle(String inforTitle) {
			InforTitle = inforTitle;
		}
		public String getInforContent() {
			return InforContent;
		}
		public void setInforContent(String inforContent) {
			InforContent = inforContent;
		}
		public String getIsCollected() {
			return isCollected;
		}
		public void setIsCollected(String isCollected) {
			this.isCollected = isCollected;
		}
	
}
