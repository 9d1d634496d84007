/*
 * Serializable holder of three float colour channels, r, g and b.
 */
package com.vellefen.lightroom.core;

import java.io.Serializable;

public class Color implements Serializable {

	public static final long serialVersionUID = 8953832831202944609L;

	public Color(float aR, float aG, float aB) {
		r = aR;
		g = aG;
		b = aB;
	}

	public float r, g, b;

}
