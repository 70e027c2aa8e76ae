package com.example.hssuper;

public final class BuildConfig {

	public final static boolean DEBUG = true;

}
