package com.sydador.wdlj.resources;

public final class R {
	private R()
	{
		
	}
	
	public static final class drawable {
		public static final int apk_icon=0x7f040000;
		public static final int app_banner=0x7f040001;
		public static final int main_btn_qq=0x7f040002;
		public static final int main_btn_wx=0x7f040003;
		public static final int permissions_bg=0x7f040005;
		public static final int push=0x7f040006;
		public static final int push_small=0x7f040007;
		public static final int splashwelcom=0x7f040008;
		
		private drawable()
		{
			
		}
	}
	
	public static final class raw {
		public static final int keep=0x7f090000;
		
		private raw()
		{
			
		}
	}
}
