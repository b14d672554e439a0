package biz.lanrevik.sdk.db;

import java.io.Serializable;

/**
 * Root of the value objects that stand for a database row; the web beans and actions are bound
 * to it.
 */
public abstract class BaseDbVo implements Serializable {

	private static final long serialVersionUID = 1L;
}
