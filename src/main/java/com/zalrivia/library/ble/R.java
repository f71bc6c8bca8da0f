package com.zalrivia.library.ble;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f0a0014;
	}
	public static final class style {
		public static final int NoAnimationTheme = 0x7f0c014a;
		public static final int noAnimation = 0x7f0c0227;
	}
}
