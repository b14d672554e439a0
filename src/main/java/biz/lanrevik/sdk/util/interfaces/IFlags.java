package biz.lanrevik.sdk.util.interfaces;

/**
 * An object holding a flag string, one '0' or '1' per position, read and written by FlagUtil.
 */
public interface IFlags {

	String getFlags();

	void setFlags(String flags);
}
