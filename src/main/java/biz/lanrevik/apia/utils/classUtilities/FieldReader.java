/*
 * Records one field's declaration data and the annotations on it during an ASM class walk.
 * ClassReader builds it from its visitField arguments and returns it to ASM. ASM then calls
 * visitAnnotation once for each annotation on the field, and each call adds a fresh
 * AnnotationReader that ASM fills with element values. After the walk, callers read the name,
 * descriptor, constant value and annotation readers through getters.
 */
package biz.lanrevik.apia.utils.classUtilities;

import java.util.ArrayList;
import java.util.Collection;

import jdk.internal.org.objectweb.asm.AnnotationVisitor;
import jdk.internal.org.objectweb.asm.Attribute;
import jdk.internal.org.objectweb.asm.FieldVisitor;

public class FieldReader extends FieldVisitor {
	
	private Integer access;
	private String fieldName;
	private String desc;
	private String signature;
	/**
	 * Holds the field's constant initial value as ASM reports it, and null when the class file
	 * gives none.
	 */
	private Object value;
	private Collection<AnnotationReader> annotations = new ArrayList<AnnotationReader>();

	public FieldReader(int access, String fieldName, String desc,
			String signature, Object value) {
		super(ClassesConstants.ASM_VERSION_5);
		this.access = access;
		this.fieldName = fieldName;
		this.desc = desc;
		this.signature = signature;
		this.value = value;
	}
	
	/**
	 * Overrides FieldVisitor without an annotation, and keeps both runtime-visible and invisible
	 * annotations, because the visible flag is only stored.
	 */
	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		AnnotationReader annotationVisitor = new AnnotationReader(desc, visible);
		this.annotations.add(annotationVisitor);
		return annotationVisitor;
	}
	
	@Override
	public void visitAttribute(Attribute attr) {
		// Passes straight to FieldVisitor, so attributes are not recorded here.
		super.visitAttribute(attr);
	}
	
	@Override
	public void visitEnd() {
		super.visitEnd();
	}

	public Integer getAccess() {
		return access;
	}

	public void setAccess(Integer access) {
		this.access = access;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Collection<AnnotationReader> getAnnotations() {
		return this.annotations;
	}

	public void setAnnotations(Collection<AnnotationReader> annotations) {
		this.annotations = annotations;
	}
	
	

}
