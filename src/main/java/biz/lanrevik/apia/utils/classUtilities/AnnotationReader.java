/*
 * Collects the element values of one annotation while ASM walks a class file, keeping them in a
 * name-to-value map that callers read after the walk. Plain values are stored as ASM passes them,
 * while enum values are turned into BusClass or BusClassParameter enum constants. ClassReader and
 * FieldReader create one reader per annotation and keep it, so ASM fills the map in place.
 */
package biz.lanrevik.apia.utils.classUtilities;

import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;

import java.util.HashMap;

import jdk.internal.org.objectweb.asm.AnnotationVisitor;

public class AnnotationReader extends AnnotationVisitor {
	
	/**
	 * Keyed by element name, so a second callback for the same name overwrites the first value.
	 */
	HashMap<String, Object> annotationElems;
	private String desc;
	private boolean visible;
	
	public AnnotationReader(String desc, boolean visible) {
		super(ClassesConstants.ASM_VERSION_5);
		this.desc = desc;
		this.visible = visible;
		this.annotationElems = new HashMap<String, Object>();
	}
	
	@Override
	public void visit(String name, Object value) {
		annotationElems.put(name, value);
	}
	
	//Resolve apenas os enums BusClassType, IOType e DataType; os demais ficam nulos
	@Override
	public void visitEnum(String name, String desc, String value) {
		Enum e = null;
		// The descriptor is matched by substring in this order, and valueOf throws
		// IllegalArgumentException if the value names no constant of the chosen enum.
		if(desc.contains("BusClassType")){
			e = BusClass.BusClassType.valueOf(value);
		} else if(desc.contains("IOType")){
			e = BusClassParameter.IOType.valueOf(value);
		}  else if(desc.contains("DataType")){
			e = BusClassParameter.DataType.valueOf(value);
		}
		// For an unmatched descriptor null is still stored, so containsKey(name) is true while
		// get(name) returns null.
		annotationElems.put(name, e);
	}
	
	@Override
	public void visitEnd() {
		//Sobrescrevendo
	}

	public HashMap<String, Object> getAnnotationElems() {
		return this.annotationElems;
	}

	public void setAnnotationElems(HashMap<String, Object> annotationElems) {
		this.annotationElems = annotationElems;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	
	
	
	
	
}
