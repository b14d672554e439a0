/*
 * Prints how many whole 15-minute periods lie between a start time and offsets of 0, 10, 15, 20,
 * 25 and 31 minutes. Integer division gives 0, 0, 1, 1, 1 and 2.
 */
package com.st.util;

public class Test {
	public static void main(String[] args) {
		
		long start = System.currentTimeMillis();
		long now = System.currentTimeMillis();
		
		long delay0 = now;
		long delay1 = now + 10 * 60 * 1000;
		long delay2 = now + 15 * 60 * 1000;
		long delay3 = now + 20 * 60 * 1000;
		long delay4 = now + 25 * 60 * 1000;
		long delay5 = now + 31 * 60 * 1000;
		long period = 15 * 60 * 1000;
		
		System.out.println((delay0 - start) / period);
		System.out.println((delay1 - start) / period);
		System.out.println((delay2 - start) / period);
		System.out.println((delay3 - start) / period);
		System.out.println((delay4 - start) / period);
		System.out.println((delay5 - start) / period);
	}
}
