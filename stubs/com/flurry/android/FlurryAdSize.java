// Stand-in for the Flurry ad service's ad sizes: only the one the project asks for.
package com.flurry.android;

public enum FlurryAdSize { FULLSCREEN }
