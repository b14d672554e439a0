/*
 * Holds the ASM API levels passed to this package's visitor constructors.
 */
package biz.lanrevik.apia.utils.classUtilities;

import jdk.internal.org.objectweb.asm.Opcodes;

public class ClassesConstants {
	public static Integer ASM_VERSION_4 = Opcodes.ASM4;
	public static Integer ASM_VERSION_5 = Opcodes.ASM5;
}
