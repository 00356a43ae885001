package cn.ixtato.player.engine;

/** 播放器公共常量 */
public class Const {
	/** 视频语言，"z_" 中文，"e_" 英文；只赋字面量，调用方用 == 比较 */
	public static String videoLanguage = "z_";
}
