/*
 * Holds the top and middle picture names for an ad together with its link.
 */
package radio.sun;

/**
 * 广告图片地址：顶部图片、中部图片及广告网址
 */
public class ImageUrl {
	private String image01;
	private String image02;
	private String url;

	public ImageUrl(String image01, String image02, String url) {
		this.image01 = image01;
		this.image02 = image02;
		this.url = url;
	}

	public String getImage01() {
		return image01;
	}

	public String getImage02() {
		return image02;
	}
}
