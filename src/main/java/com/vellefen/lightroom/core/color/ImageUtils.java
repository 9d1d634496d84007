package com.vellefen.lightroom.core.color;

import android.graphics.Bitmap;

import com.vellefen.lightroom.core.Color;

public class ImageUtils {

	/**
	 * Averages the colours of all skin-toned pixels found in the 3x3
	 * neighbourhoods of the image's inner pixels; null when there are none.
	 */
	public static Color getMajorColor(Image imageIn) {
		int height = imageIn.getHeight();
		int width = imageIn.getWidth();
		int nSum, R, G, B;
		nSum = R = G = B = 0;
		// Both loops skip the outer row and column, so every 3x3 neighbour (i+n, j+m) stays inside
		// the image.
		for (int i = 1; i < width - 1; i++) {
			for (int j = 1; j < height - 1; j++) {

				for (int m = -1; m <= 1; m++)
					for (int n = -1; n <= 1; n++) {
						int r = imageIn.getRComponent(i + n, j + m);
						int g = imageIn.getGComponent(i + n, j + m);
						int b = imageIn.getBComponent(i + n, j + m);
						// A pixel matching either colour range adds to the sum once per
						// neighbourhood it falls in, so inner pixels count up to nine times.
						if ((r > 95 && g > 40 && b > 20)
								&& (r > g && r > b)
								&& (Math.abs(r - g) > 15 && (Math.abs(r - b)) > 15)

						|| (r > 200 && g > 210 && b > 170)
								&& ((Math.abs(r - b)) < 15)
								&& (r > b && g > b)) {
							nSum++;
							R += r;
							G += g;
							B += b;
						}
					}
			}
		}

		if (nSum == 0) {
			return null;
		}
		// Integer division truncates each averaged channel.
		return new Color(
				R / nSum,
				G / nSum,
				B / nSum);
	}

	public static Bitmap getBilateralFilterBitmapByPath(String fileAbsolutePth) {
		return null;
	}

	public static Bitmap getWhiteSkinBitmap(Image imageIn, int betaValue) {

		int height = imageIn.getHeight();
		int width = imageIn.getWidth();
		int R, G, B;

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Each channel x of 0-255 becomes 255 * log(x / 255 * (beta - 1) + 1) / log(beta),
				// which keeps 0 and 255 and lifts the midtones; imageIn is changed in place.
				R = (int) (255 * Math.log(imageIn.getRComponent(i, j) / 255.0 * (betaValue - 1) + 1) / Math.log(betaValue));
				G = (int) (255 * Math.log(imageIn.getGComponent(i, j) / 255.0 * (betaValue - 1) + 1) / Math.log(betaValue));
				B = (int) (255 * Math.log(imageIn.getBComponent(i, j) / 255.0 * (betaValue - 1) + 1) / Math.log(betaValue));
				imageIn.setPixelColor(i, j, R, G, B);
			}
		}


		return imageIn.image;
	}

}
