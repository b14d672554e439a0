/*
 * Holds an address range as two strings and checks whether an address lies inside it. calculateIps
 * must run first to resolve both strings into the InetAddress fields; until then inRange returns
 * false.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpIpVo;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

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
	private static BigInteger toBigInteger(InetAddress address) {
		return new BigInteger(1, address.getAddress());
	}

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
		BigInteger from = toBigInteger(fromAddress);
		BigInteger to = toBigInteger(toAddress);
		BigInteger tgt = toBigInteger(target);
		return tgt.compareTo(from) >= 0 && tgt.compareTo(to) <= 0;
	}
    public void calculateIps() throws UnknownHostException {
    	// getByName may resolve a host name rather than parse a literal, and throws
    	// UnknownHostException when it cannot. Later calls to setCmpIpFrom or setCmpIpTo do not
    	// refresh these fields.
    	fromAddress = InetAddress.getByName(this.getCmpIpFrom());
    	toAddress = InetAddress.getByName(this.getCmpIpTo());
    }
}
