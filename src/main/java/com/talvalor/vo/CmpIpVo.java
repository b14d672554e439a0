package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpIpVo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The address strings are resolved into fromAddress/toAddress only by calculateIps.
 */
public class CmpIpVo extends AbstractCmpIpVo {
	private static final long serialVersionUID = -5773301942560876870L;
	private InetAddress fromAddress;
	private InetAddress toAddress;
	public CmpIpVo(Integer envId, Integer cmpId, String cmpIpFrom, String cmpIpTo) {
		setEnvId(envId);
		setCmpId(cmpId);
		setCmpIpFrom(cmpIpFrom);
		setCmpIpTo(cmpIpTo);
	}
	public CmpIpVo() {
	}
	private static long toLong(InetAddress address) {
		long res = 0;
		for (byte b : address.getAddress()) {
			res = res << 8 | (b & 0xff);
		}
		return res;
	}

	/**
	 * Inclusive range test. It returns false until calculateIps has run, because both bounds start
	 * null.
	 */
	public boolean inRange(InetAddress target) {
		if (target == null) {
			return false;
		}
		if (this.fromAddress == null) {
			return false;
		}
		if (this.toAddress == null) {
			return false;
		}
		long from = toLong(fromAddress);
		long to = toLong(toAddress);
		long tgt = toLong(target);
		return tgt >= from && tgt <= to;
	}
    /**
     * Host names as well as literals are accepted; a name that cannot be resolved throws and
     * leaves the fields unchanged.
     */
    public void calculateIps() throws UnknownHostException {
    	fromAddress = InetAddress.getByName(this.getCmpIpFrom());
    	toAddress = InetAddress.getByName(this.getCmpIpTo());
    }
}
