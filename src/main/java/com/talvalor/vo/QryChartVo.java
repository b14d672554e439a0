package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryChartVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Value object class.
 */
public class QryChartVo extends AbstractQryChartVo{
	
	/** Serial version. */
	private static final long serialVersionUID = -1463871853707918799L;

	/**
	 * Chart type codes start at 0.
	 */
	public static final int TYPEBARVERT=0;
	public static final int TYPEBARHOR=1;
	public static final int TYPELINES=2;
	public static final int TYPEWATERFALL=3;
	public static final int PIE=4;	
	
	/**
	 * Subtype codes start at 1.
	 */
	public static final int SUBTYPE2D=1;
	public static final int SUBTYPE3D=2;
		
	private Collection<QryChtSerieVo> series;
	private Collection<QryChtPropertyVo> properties;
	/** Says if the series are in database or not. */
	private boolean inDataBase;
	private String qryColIdXCompose;
	/** Query column associate to the axisX. */
	private QryColumnVo qryColXVo;
	private Collection possibleTypes;
	private HashMap possibleSybtypes;
	/** Chart. */
	private JFreeChart chart;
	/** Maximum number of results. */
	private int maxResultCount = -1;
	
	/**
	 * Drops the old collection instead of clearing it, then adds each serie through addSerie so it
	 * points back at this chart. Null entries are skipped, and a null or empty argument leaves
	 * series null.
	 */
	public void setSeries(Collection<QryChtSerieVo> series) {
		if (this.series!=null){this.series=null;}
		if (series!=null){
			for (QryChtSerieVo serie:series){
				this.addSerie(serie);
			}		
		}
	}
	
	/**
	 * Ignores null. Creates the list on first use and sets this chart as the serie's parent.
	 */
	public void addSerie(QryChtSerieVo serie){
		if (serie!=null){
			if (this.series==null){this.series=new ArrayList<QryChtSerieVo>();}
			serie.setParent(this);
			this.series.add(serie);
		}
	}
	
	/**
	 * Works like setSeries: a null or empty argument leaves properties null.
	 */
	public void setProperties(Collection<QryChtPropertyVo> properties) {
		if (this.properties!=null){this.properties=null;}
		if (properties!=null){
			for (QryChtPropertyVo property:properties){
				this.addProperty(property);
			}		
		}
	}
	
	/**
	 * Returns the value of the first property whose prpId equals fieldName, or null when none
	 * matches. A property with a null prpId throws. The string and date versions below work the
	 * same way.
	 */
	public Integer getNumProperty(int fieldName) {
		if (this.properties!=null){
			for(QryChtPropertyVo property:this.properties){
				if(property.getPrpId().intValue()==fieldName){
					return property.getQryChtPrpNumValue();
				}
			}
		}		
		return null;
	}
	
	public String getStrProperty(int fieldName) {
		if (this.properties!=null){
			for(QryChtPropertyVo property:this.properties){
				if(property.getPrpId().intValue()==fieldName){
					return property.getQryChtPrpStrValue();
				}
			}
		}		
		return null;
	}
	
	public Date getDateProperty(int fieldName) {
		if (this.properties!=null){
			for(QryChtPropertyVo property:this.properties){
				if(property.getPrpId().intValue()==fieldName){
					return property.getQryChtPrpDteValue();
				}
			}
		}
		return null;
	}
		
	public void addProperty(QryChtPropertyVo property){
		if (property!=null){
			if (this.properties==null){this.properties=new ArrayList<QryChtPropertyVo>();}
			property.setParent(this);
			this.properties.add(property);
		}
	}
	
	/**
	 * Collects the series first and then removes them, because removing inside the loop would
	 * throw ConcurrentModificationException. Removed series keep their parent link.
	 */
	public void keepConfirmedSeries() {
		if (this.series!=null){
			Collection delete = new ArrayList();
			for (QryChtSerieVo serie:this.series){				
				if (!serie.isConfirmed())
					delete.add(serie);
			}
			this.series.removeAll(delete);			
		}		
	}
	
	/**
	 * Copies env, query and chart ids onto the current children, and copies the X column id.
	 * Children added afterwards do not get these ids.
	 */
	public void setChildIds() {
		if (this.qryColXVo!=null){setQryColIdX(qryColXVo.getQryColId());}
		if (this.series!=null){
			for (QryChtSerieVo serie:series){				
				serie.setEnvId(getEnvId());
				serie.setQryId(getQryId());
				serie.setQryChtId(getQryChtId());
			}
		}
		if (this.properties!=null){
			for (QryChtPropertyVo property:properties){				
				property.setEnvId(getEnvId());
				property.setQryId(getQryId());
				property.setQryChtId(getQryChtId());
			}
		}		
	}
	
	/**
	 * Returns the first serie matching on attId, busClaParId or column name. A null colName throws
	 * once the id checks fail.
	 */
	public QryChtSerieVo getSerie(String colName,Integer attId,Integer busClaParId) {
		if (this.series!=null){
			for(QryChtSerieVo serie:this.series){
				if (((attId!=null)&&(attId.equals(serie.getAttId())))||
				((busClaParId!=null)&&(busClaParId.equals(serie.getBusClaParId())))||
				(colName.equals(serie.getColName()))){
					return serie;
				}			
			}
		}	
		return null;
	}
	
	/**
	 * A set qryColIdXCompose is compared with the column's composed id. Trailing separators are
	 * ignored on both sides, as the X column select leaves them off ("SALES" or "SALES·7").
	 */
	public boolean isQryColumnX(QryColumnVo qryColumn){
		if (this.qryColIdXCompose!=null){
			return this.qryColIdXCompose.replaceAll("·+$", "").equals(composeColumnId(qryColumn).replaceAll("·+$", ""));
		}else{
			if (qryColXVo!=null) return qryColXVo.getQryColName().equals(qryColumn.getQryColName());
			else return false;
		}
	}
		
	/**
	 * Clears the parent link of each invalid serie before removing it.
	 */
	public void removeNotValid(){
		if (this.series!=null){
			Collection delete=new ArrayList();
			for (QryChtSerieVo serie:this.series){
				if (!serie.isValid()){
					serie.setParent(null);
					delete.add(serie);
				}
			}			
			this.series.removeAll(delete);
		}
	}
		
	/**
	 * Only the attId append depends on the if; the second separator is always added. For example,
	 * name SALES with attId 7 and no parameter gives "SALES·7·".
	 */
	private String composeColumnId(QryColumnVo column){
		StringBuffer bResult=new StringBuffer(); 
		bResult.append(column.getQryColName());bResult.append("·");
		if (column.getAttId()!=null)bResult.append(column.getAttId().toString());bResult.append("·");
		if (column.getBusClaParId()!=null)bResult.append(column.getBusClaParId().toString());
		return bResult.toString();
	}
	
	public String getQryColIdXCompose(){
		if (this.qryColIdXCompose!=null) return this.qryColIdXCompose;
		else
			if (qryColXVo!=null) return composeColumnId(qryColXVo);
			else return null;
	}
	
	/**
	 * Always returns the same style name.
	 */
	public String getCssStyle(){
		return "Extralarge";
	}

	/**
	 * Retrieves the properties.
	 * @return Collection
	 */
	public Collection<QryChtPropertyVo> getProperties() {
		return properties;
	}

	/**
	 * Retrieves the series.
	 * @return Collection
	 */
	public Collection<QryChtSerieVo> getSeries() {
		return series;
	}

	/** 
	 * Retrieves the inDataBase. 
	 * @return boolean  
	 */
	public boolean isInDataBase() {
		return inDataBase;
	}

	/**
	 * Sets the inDataBase. 
	 * @param inDataBase The inDataBase to set. 
	 */
	public void setInDataBase(boolean inDataBase) {
		this.inDataBase = inDataBase;
	}

	/**
	 * Retrieves the possibleSybtypes.
	 * @return HashMap
	 */
	public HashMap getPossibleSybtypes() {
		return this.possibleSybtypes;
	}

	/**
	 * Sets the possibleSybtypes.
	 * @param possibleSybtypes The possibleSybtypes to set.
	 */
	public void setPossibleSybtypes(HashMap possibleSybtypes) {
		this.possibleSybtypes = possibleSybtypes;
	}

	/**
	 * Retrieves the possibleTypes.
	 * @return Collection
	 */
	public Collection getPossibleTypes() {
		return this.possibleTypes;
	}

	/**
	 * Sets the possibleTypes.
	 * @param possibleTypes The possibleTypes to set.
	 */
	public void setPossibleTypes(Collection possibleTypes) {
		this.possibleTypes = possibleTypes;
	}

	/**
	 * Sets the qryColIdXCompose.
	 * @param qryColIdXCompose The qryColIdXCompose to set.
	 */
	public void setQryColIdXCompose(String qryColIdXCompose) {
		this.qryColIdXCompose = qryColIdXCompose;
	}

	/**
	 * Retrieves the qryColXVo.
	 * @return QryColumnVo
	 */
	public QryColumnVo getQryColXVo() {
		return this.qryColXVo;
	}

	/**
	 * Sets the qryColXVo.
	 * @param qryColXVo The qryColXVo to set.
	 */
	public void setQryColXVo(QryColumnVo qryColXVo) {
		this.qryColXVo = qryColXVo;
	}
	
	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	
	/**
	 * Retrieves the maxResultCount.
	 * @return int
	 */
	public int getMaxResultCount() {
		// Stays -1 until a value is set.
		return this.maxResultCount;
	}

	/**
	 * Sets the maxResultCount.
	 * @param maxResultCount The maxResultCount to set.
	 */
	public void setMaxResultCount(int maxResultCount) {
		this.maxResultCount = maxResultCount;
	}
}
