package ir.rentavik.soltaneGhalbha;

public final class R {

	public static final class attr {
	}
	public static final class drawable {
		public static final int fast = 0x7f020000;
		public static final int flag = 0x7f020001;
		public static final int ic_launcher = 0x7f020002;
	}
	public static final class id {
		public static final int button1 = 0x7f070002;
		public static final int imageView1 = 0x7f070000;
		public static final int videoView1 = 0x7f070001;
	}
	public static final class layout {
		public static final int splash = 0x7f030000;
	}
	public static final class raw {
		public static final int notif = 0x7f040000;
		public static final int splash = 0x7f040001;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
	}
}
