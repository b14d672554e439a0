/*
 * Captures a class's header data and, when requested, its annotations and fields during an ASM
 * class walk. visit stores the header, while visitAnnotation and visitField each create a reader,
 * add it to a collection and return it. ASM then feeds that reader the annotation's elements or
 * the field's own annotations. With analyzeAllClass false both callbacks return null, so ASM skips
 * those parts and both collections stay empty. Callers read the results through the getters once
 * the walk has finished.
 */
package biz.lanrevik.apia.utils.classUtilities;

import java.util.ArrayList;
import java.util.Collection;

import jdk.internal.org.objectweb.asm.AnnotationVisitor;
import jdk.internal.org.objectweb.asm.ClassVisitor;
import jdk.internal.org.objectweb.asm.FieldVisitor;

public class ClassReader extends ClassVisitor{
	
	/**
	 * Boxed, so version and access stay null until ASM calls visit.
	 */
	private Integer version;
	private Integer access;
	private String className;
	private String signature;
	private String superClass;
	private String[] interfaces;
	/**
	 * Checked on every callback, so changing it during a walk affects only annotations and fields
	 * visited afterwards.
	 */
	private boolean analyzeAllClass;
	private Collection<AnnotationReader> annotations = new ArrayList<AnnotationReader>();
	private Collection<FieldReader> fields = new ArrayList<FieldReader>();

	public ClassReader(boolean analyzeAllClass) {
		super(ClassesConstants.ASM_VERSION_5);
		this.analyzeAllClass = analyzeAllClass;
	}

	@Override
	public void visit(int version, int access, String name, String signature,
			String superName, String[] interfaces) {
		this.version = version;
		this.access = access;
		this.className = name;
		this.signature = signature;
		this.superClass = superName;
		this.interfaces = interfaces;
	}
	
	@Override
	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		// Returning null tells ASM not to visit this annotation's elements.
		if(!analyzeAllClass)
			return null;

		// The reader stored in the collection is the same object handed back to ASM, so its
		// element map is filled in place.
		AnnotationReader annotationVisitor = new AnnotationReader(desc, visible);
		this.annotations.add(annotationVisitor);
		return annotationVisitor;
	}
	
	@Override
	public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
		if(!analyzeAllClass)
			return null;
		
		// The constant value and signature are passed through unchanged, and ASM then reports this
		// field's annotations to the returned reader.
		FieldReader fv = new FieldReader(access, name, desc, signature, value);
		this.fields.add(fv);
		return fv;
		
	}
	
	@Override
	public void visitEnd() {
		//Sobrescrevendo
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getAccess() {
		return access;
	}

	public void setAccess(Integer access) {
		this.access = access;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSuperClass() {
		return superClass;
	}

	public void setSuperClass(String superClass) {
		this.superClass = superClass;
	}

	public String[] getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(String[] interfaces) {
		this.interfaces = interfaces;
	}

	public boolean isAnalyzeAllClass() {
		return analyzeAllClass;
	}

	public void setAnalyzeAllClass(boolean analyzeAllClass) {
		this.analyzeAllClass = analyzeAllClass;
	}

	/**
	 * @return the annotations
	 */
	public Collection<AnnotationReader> getAnnotations() {
		return annotations;
	}

	/**
	 * @param annotations the annotations to set
	 */
	public void setAnnotations(Collection<AnnotationReader> annotations) {
		this.annotations = annotations;
	}

	/**
	 * @return the fields
	 */
	public Collection<FieldReader> getFields() {
		return fields;
	}

	/**
	 * @param fields the fields to set
	 */
	public void setFields(Collection<FieldReader> fields) {
		this.fields = fields;
	}

	
	
	
}
