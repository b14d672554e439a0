package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Bean para administrar entidades de negocio.
 * 
 * 
 */
public class EntitiesBean extends DogmaAbstractNavigationBean {
	/**
	 * Entidad de negocio
	 */
    private BusEntityVo busEntity      = new BusEntityVo();
    //Campos para configuración de procesos de entidad

    private String entDefinitionXml;
    private String entStaDefinitionXml;
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private SchBusClaActivityVo schBusClaActivity = null;
    //Permisos de acceso a la entidad de negocio


    /**
     * Lista de acceso a objeto con el que se asignan comunidaes
     */
    private Collection<ObjAccessVo> objAccesses;
    /**
     * Relacion de las cas de uso con los procesos 
     */
    private Collection busEntRelations;
    /**
     *Relacion de las cas de uso con los formularios 
     */
    private Collection attributes;
    /**
     *Relacion de las cas de uso con los formularios de seguiminento 
     */
    private Collection indexes;
    /**
     * Relacion de la entidad con las entidades hijas y padres 
     */
    private Collection<BusEntRelatedVo> relatedEntities2;
    /**
     * Relacion de la entidad con los estados.
     */
    private Collection securityGroups;
	/**
	 * Copies the entity form into busEntity and rebuilds every related collection from scratch, so
	 * nothing from an earlier request is carried over in them. Flags are the exception: a flag
	 * whose parameter has no matching branch keeps its value.
	 */
	@Override
	public void getRequestData(HttpServletRequest request) {		
		// The name is stored upper-case, so later lookups by name also upper-case their input.
		this.busEntity.setBusEntNameCmp(request.getParameter("txtName").toUpperCase());
		this.busEntity.setBusEntTitleCmp(request.getParameter("txtTitle"));
		this.busEntity.setBusEntDescCmp(request.getParameter("txtDesc"));
		// An empty image path is stored as null, the same as when the parameter is absent.
		this.busEntity.setImgPathCmp("".equals(request.getParameter("txtProjImg"))?null:request.getParameter("txtProjImg"));
		// A checked HTML checkbox with no value attribute posts "on", and an unchecked one posts
		// nothing. So these flags are true only when the box was checked.
		this.busEntity.setFlagValue(4, "on".equals(request.getParameter("chkInit")));
        this.busEntity.setFlagValue(5, "on".equals(request.getParameter("chkGenMonEntFnc")));
		
		// When no type combo is posted the admin type defaults to "F".
		if (request.getParameter("cmbType") == null) {
			busEntity.setBusEntAdminTypeCmp("F");
		}
		else {
			busEntity.setBusEntAdminTypeCmp(request.getParameter("cmbType"));
		}
		
		busEntity.setBusEntAllowUpdInstCmp(request.getParameter("cmbAllowUpd"));
		busEntity.setBusEntUserAdminType("on".equals(request.getParameter("txtUsrAdm")));
		busEntity.setFlagValue(6, "on".equals(request.getParameter("chkTreeEnt")));
        // Allow-update defaults to "N" when the combo was not posted.
        if (this.busEntity.getBusEntAllowUpdInst() == null) {
            this.busEntity.setBusEntAllowUpdInstCmp("N");
        }

        // Maps the signature option to flags 7 and 8: "" clears both, "1" sets both, and "2" sets
        // 7 and clears 8. An absent parameter or any other value leaves both flags as they were.
        String embedSignature = request.getParameter("flagEmbedSignature");
        
        if ("".equals(embedSignature)) {
            busEntity.setFlagValue(7, false);
            busEntity.setFlagValue(8, false);
        }
        else if ("1".equals(embedSignature)) {
        	
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, true);
        }
        else if ("2".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, false);
        }

        //Plantilla de ejecución: la personalizada tiene prioridad sobre la estándar
        if (getParStr(request, "txtCusTemplate") != null) 
        {
            busEntity.setBusEntExeTemplateCmp(getParStr(request, "txtCusTemplate"));
        } 
        else 
        {
            busEntity.setBusEntExeTemplateCmp(getParStr(request, "txtTemplate"));
        }
		
		busEntity.setBusEntIdeNumCmp(getParStr(request, "radIdeNum"));

        // Identifier prefix and suffix are read from the request only while the entity has no
        // instance. Otherwise the values already held in busEntity are kept and the posted ones
        // are ignored.
        if (!busEntity.getHasInstance()) 
        {
            busEntity.setBusEntIdePreCmp(getParStr(request, "radIdePre"));
            busEntity.setBusEntIdePreFixCmp(getParStr(request, "txtIdePre"));
            busEntity.setBusEntIdePosCmp(getParStr(request, "radIdePos"));
            busEntity.setBusEntIdePosFixCmp(getParStr(request, "txtIdePos"));
        }
		
        //Relaciones con Procesos
        this.busEntRelations = new ArrayList();

        // Process relations are built only for admin types "B" or "P". For any other type,
        // including the "F" default above, busEntRelations stays empty.
        if (this.busEntity.getBusEntAdminType().equals("B") || this.busEntity.getBusEntAdminType().equals("P")) {
            String selecteds[] = request.getParameterValues("chkProc");
            String verSel[] = request.getParameterValues("hidProVerId");

            if (selecteds != null) {
                for (int iter = 0; iter < selecteds.length; iter++) {
                    BusEntProcessVo value = new BusEntProcessVo();
                    value.setEnvId(getEnvId(request));
                    // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                    // value, so every posted id must be numeric.
                    value.setProId(Integer.valueOf(selecteds[iter]));
                    // verSel is read by the same index as selecteds, so hidProVerId must be posted
                    // once per checked chkProc and in the same order.
                    value.setProVerId(Integer.valueOf(verSel[iter]));
                    
                    //Se obtienen los estados inicial y final para la entidad en el proceso según el id del estado
                    value.setBusEntProBeginEntStaId(getParInt(request, "cmbIniSta" + value.getProId().toString()));
                    value.setBusEntProEndEntStaId(getParInt(request, "cmbEndSta" + value.getProId().toString()));
                    value.setBusEntId(this.busEntity.getBusEntId());
                    this.busEntRelations.add(value);
                }
            }
        }
		
		//Relaciones con Formularios
		this.attributes = new ArrayList();
		// Obtiene los formularios seleccionados y su orden
		String selecteds[] = request.getParameterValues("chkForm");
		String ordSel[] = request.getParameterValues("ordForm");
		if (selecteds != null) {
			int ord = 1;
			for (int iter = 0; iter < selecteds.length; iter++){
				//Construye el vo
				BusEntFormVo value = new BusEntFormVo();				
				value.setEnvId(getEnvId(request));
				value.setFrmId(Integer.valueOf(selecteds[iter]));
				value.setBusEntId(this.busEntity.getBusEntId());
				
				//Se obtiene el orden
				if(request.getParameter("showForm" + selecteds[iter]) != null){
                    value.setBusEntFrmOrder(ord);
                    ord++;
                } else {
                    value.setBusEntFrmOrder(null);
                }
				this.attributes.add(value);
			}
		}

        //Relaciones con formularios de seguimiento
        this.indexes = new ArrayList();
        // Obtiene los formularios seleccionados y su orden
        selecteds = request.getParameterValues("chkMonForm");
        ordSel = request.getParameterValues("ordMonForm");
        if (selecteds != null) {
            int ord = 1;
            for (int iter = 0; iter < selecteds.length; iter++){
            	MonBusEntFormVo value = new MonBusEntFormVo();
				value.setEnvId(getEnvId(request));
				value.setFrmId(Integer.valueOf(selecteds[iter]));
				value.setBusEntId(this.busEntity.getBusEntId());
				
				//Se obtiene el orden
				value.setBusEntFrmOrder(ord);
                ord++;
                indexes.add(value);
            }
        }

        // Child and parent relations share this one list. Child rows are added first, then parent
        // rows.
        this.relatedEntities2 = new ArrayList();

        //Relaciones con entidades hijas
        selecteds = request.getParameterValues("txtEntNameChild");
        ordSel = request.getParameterValues("txtEntNameChildRel");
        String ordSel1[] = request.getParameterValues("txtEntNameChildRelNameB");
        String ordSel2[] = request.getParameterValues("txtEntNameChildRelNameA");

        if (selecteds != null) {
            BusEntityVo ent = null;

            for (int iter = 0; iter < selecteds.length; iter++) {
                ent = null;
                try {
                    // Names are upper-cased before the lookup, in the same way the entity's own
                    // name is stored upper-case.
                    ent = CoreFacade.getInstance().getBusEntity(getEnvId(request),selecteds[iter].toUpperCase());
                } catch (DogmaException dE) {
                    // A failed lookup only records a message, and the loop goes on to the next
                    // name.
                    this.addMessage(dE);
                }

                if (ent == null) {
                    this.addMessage("La entidad " + selecteds[iter].toUpperCase() + " no existe ");
                }

                BusEntRelatedVo value = new BusEntRelatedVo();
                value.setEnvId(getEnvId(request));
                // For a child relation this entity takes role A with cardinality "1". The child
                // takes role B, with its cardinality taken from txtEntNameChildRel.
                value.setBusEntIdRoleA(this.busEntity.getBusEntId());
                value.setBusEntIdRoleB(ent.getBusEntId());
                value.setBusEntIdRoleACardinality("1");
                // ordSel, ordSel1 and ordSel2 are indexed in parallel with selecteds, so each
                // child row must post all four fields.
                value.setBusEntIdRoleBCardinality(ordSel[iter]);
                value.setBusEntRelNameRoleB(ordSel1[iter]);
                value.setBusEntRelNameRoleA(ordSel2[iter]);
                this.relatedEntities2.add(value);
            }
        }

        //Relaciones con entidades padre
        selecteds = request.getParameterValues("txtEntNameFather");
        // ordSel2 now holds the role A names and ordSel1 the role B names, matching how the child
        // block used them.
        ordSel2 = request.getParameterValues("txtEntNameFatherRelNameA");
        ordSel1 = request.getParameterValues("txtEntNameFatherRelNameB");

        if (selecteds != null) {
            BusEntityVo ent = null;

            for (int iter = 0; iter < selecteds.length; iter++) {
                ent = null;
                try {
                    ent = CoreFacade.getInstance().getBusEntity(getEnvId(request),selecteds[iter].toUpperCase());
                } catch (DogmaException dE) {
                    this.addMessage(dE);
                }

                if (ent == null) {
                    this.addMessage("La entidad " + selecteds[iter].toUpperCase() + " no existe ");
                }
                BusEntRelatedVo value = new BusEntRelatedVo();
                value.setEnvId(getEnvId(request));
                // For a parent relation the roles are reversed: this entity is role B and the
                // parent is role A, with both cardinalities fixed at "1".
                value.setBusEntIdRoleB(this.busEntity.getBusEntId());
                value.setBusEntIdRoleA(ent.getBusEntId());
                value.setBusEntIdRoleACardinality("1");
                value.setBusEntIdRoleBCardinality("1");
                value.setBusEntRelNameRoleA(ordSel2[iter]);
                value.setBusEntRelNameRoleB(ordSel1[iter]);
                this.relatedEntities2.add(value);
            }
        }

        // The hidden id fields fill 10 AttId slots, 8 AttIdNum slots and 6 AttIdDte slots. The
        // uniqueness flags and attribute list below follow the same layout.
        this.busEntity.setAttId1Cmp(getParInt(request,"hidAttId1"));
        this.busEntity.setAttId2Cmp(getParInt(request,"hidAttId2"));
        this.busEntity.setAttId3Cmp(getParInt(request,"hidAttId3"));
        this.busEntity.setAttId4Cmp(getParInt(request,"hidAttId4"));
        this.busEntity.setAttId5Cmp(getParInt(request,"hidAttId5"));
        this.busEntity.setAttId6Cmp(getParInt(request,"hidAttId6"));
        this.busEntity.setAttId7Cmp(getParInt(request,"hidAttId7"));
        this.busEntity.setAttId8Cmp(getParInt(request,"hidAttId8"));
        this.busEntity.setAttId9Cmp(getParInt(request,"hidAttId9"));
        this.busEntity.setAttId10Cmp(getParInt(request,"hidAttId10"));

        this.busEntity.setAttIdNum1Cmp(getParInt(request,"hidAttIdNum1"));
        this.busEntity.setAttIdNum2Cmp(getParInt(request,"hidAttIdNum2"));
        this.busEntity.setAttIdNum3Cmp(getParInt(request,"hidAttIdNum3"));
        this.busEntity.setAttIdNum4Cmp(getParInt(request,"hidAttIdNum4"));
        this.busEntity.setAttIdNum5Cmp(getParInt(request,"hidAttIdNum5"));
        this.busEntity.setAttIdNum6Cmp(getParInt(request,"hidAttIdNum6"));
        this.busEntity.setAttIdNum7Cmp(getParInt(request,"hidAttIdNum7"));
        this.busEntity.setAttIdNum8Cmp(getParInt(request,"hidAttIdNum8"));

        this.busEntity.setAttIdDte1Cmp(getParInt(request,"hidAttIdDte1"));
        this.busEntity.setAttIdDte2Cmp(getParInt(request,"hidAttIdDte2"));
        this.busEntity.setAttIdDte3Cmp(getParInt(request,"hidAttIdDte3"));
        this.busEntity.setAttIdDte4Cmp(getParInt(request,"hidAttIdDte4"));
        this.busEntity.setAttIdDte5Cmp(getParInt(request,"hidAttIdDte5"));
        this.busEntity.setAttIdDte6Cmp(getParInt(request,"hidAttIdDte6"));

        // Uniqueness flags use one index per attribute slot: 0-9 for AttId1-10, 10-17 for
        // AttIdNum1-8 and 18-23 for AttIdDte1-6. For example, chkAttIdNum3 sets index 12. A flag
        // is true only when the parameter reads as 1, and a null from getParInt clears it.
        if (getParInt(request,"chkAttId1") != null) {
            busEntity.setUniqueConstraint(0, getParInt(request,"chkAttId1").intValue()==1);
        } else {
            busEntity.setUniqueConstraint(0, false);
        }
        if (getParInt(request,"chkAttId2") != null) {
            busEntity.setUniqueConstraint(1, getParInt(request,"chkAttId2").intValue()==1);
        } else {
            busEntity.setUniqueConstraint(1, false);
        }
        if (getParInt(request,"chkAttId3") != null) {
            busEntity.setUniqueConstraint(2, getParInt(request,"chkAttId3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(2, false);
        }
        if (getParInt(request,"chkAttId4") != null) {
        	busEntity.setUniqueConstraint(3, getParInt(request,"chkAttId4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(3, false);
        }
        if (getParInt(request,"chkAttId5") != null) {
        	busEntity.setUniqueConstraint(4, getParInt(request,"chkAttId5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(4, false);
        }
        if (getParInt(request,"chkAttId6") != null) {
        	busEntity.setUniqueConstraint(5, getParInt(request,"chkAttId6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(5, false);
        }
        if (getParInt(request,"chkAttId7") != null) {
        	busEntity.setUniqueConstraint(6, getParInt(request,"chkAttId7").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(6, false);
        }
        if (getParInt(request,"chkAttId8") != null) {
        	busEntity.setUniqueConstraint(7, getParInt(request,"chkAttId8").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(7, false);
        }
        if (getParInt(request,"chkAttId9") != null) {
        	busEntity.setUniqueConstraint(8, getParInt(request,"chkAttId9").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(8, false);
        }
        if (getParInt(request,"chkAttId10") != null) {
        	busEntity.setUniqueConstraint(9, getParInt(request,"chkAttId10").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(9, false);
        }

        if (getParInt(request,"chkAttIdNum1") != null) {
        	busEntity.setUniqueConstraint(10, getParInt(request,"chkAttIdNum1").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(10, false);
        }
        if (getParInt(request,"chkAttIdNum2") != null) {
        	busEntity.setUniqueConstraint(11, getParInt(request,"chkAttIdNum2").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(11, false);
        }
        if (getParInt(request,"chkAttIdNum3") != null) {
        	busEntity.setUniqueConstraint(12, getParInt(request,"chkAttIdNum3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(12, false);
        }
        if (getParInt(request,"chkAttIdNum4") != null) {
        	busEntity.setUniqueConstraint(13, getParInt(request,"chkAttIdNum4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(13, false);
        }
        if (getParInt(request,"chkAttIdNum5") != null) {
        	busEntity.setUniqueConstraint(14, getParInt(request,"chkAttIdNum5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(14, false);
        }
        if (getParInt(request,"chkAttIdNum6") != null) {
        	busEntity.setUniqueConstraint(15, getParInt(request,"chkAttIdNum6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(15, false);
        }
        if (getParInt(request,"chkAttIdNum7") != null) {
        	busEntity.setUniqueConstraint(16, getParInt(request,"chkAttIdNum7").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(16, false);
        }
        if (getParInt(request,"chkAttIdNum8") != null) {
        	busEntity.setUniqueConstraint(17, getParInt(request,"chkAttIdNum8").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(17, false);
        }

        if (getParInt(request,"chkAttIdDte1") != null) {
        	busEntity.setUniqueConstraint(18, getParInt(request,"chkAttIdDte1").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(18, false);
        }
        if (getParInt(request,"chkAttIdDte2") != null) {
        	busEntity.setUniqueConstraint(19, getParInt(request,"chkAttIdDte2").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(19, false);
        }
        if (getParInt(request,"chkAttIdDte3") != null) {
        	busEntity.setUniqueConstraint(20, getParInt(request,"chkAttIdDte3").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(20, false);
        }
        if (getParInt(request,"chkAttIdDte4") != null) {
        	busEntity.setUniqueConstraint(21, getParInt(request,"chkAttIdDte4").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(21, false);
        }
        if (getParInt(request,"chkAttIdDte5") != null) {
        	busEntity.setUniqueConstraint(22, getParInt(request,"chkAttIdDte5").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(22, false);
        }
        if (getParInt(request,"chkAttIdDte6") != null) {
        	busEntity.setUniqueConstraint(23, getParInt(request,"chkAttIdDte6").intValue()==1);
        } else {
        	busEntity.setUniqueConstraint(23, false);
        }
        // The combo text attribute is set to null whenever the parameter gives no value.
        if (getParInt(request,"cmbAttText") != null) {
            this.busEntity.setBusEntAttCmb(getParInt(request,"cmbAttText"));
        } else {
            this.busEntity.setBusEntAttCmb(null);
        }

        // Attributes are collected in the same slot order as the ids above. A slot is added only
        // when its id is non-null, and it takes its name and label from the fields with the
        // matching suffix.
        Collection atts = new ArrayList();
        Collection attsAtt = null;

        if (this.busEntity.getAttId1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId1());
            att.setAttName(getParStr(request,"txtAttName1"));
            att.setAttLabel(getParStr(request,"hidAttLabel1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId2());
            att.setAttName(getParStr(request,"txtAttName2"));
            att.setAttLabel(getParStr(request,"hidAttLabel2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId3());
            att.setAttName(getParStr(request,"txtAttName3"));
            att.setAttLabel(getParStr(request,"hidAttLabel3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId4());
            att.setAttName(getParStr(request,"txtAttName4"));
            att.setAttLabel(getParStr(request,"hidAttLabel4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId5());
            att.setAttName(getParStr(request,"txtAttName5"));
            att.setAttLabel(getParStr(request,"hidAttLabel5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId6());
            att.setAttName(getParStr(request,"txtAttName6"));
            att.setAttLabel(getParStr(request,"hidAttLabel6"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId7() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId7());
            att.setAttName(getParStr(request,"txtAttName7"));
            att.setAttLabel(getParStr(request,"hidAttLabel7"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId8() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId8());
            att.setAttName(getParStr(request,"txtAttName8"));
            att.setAttLabel(getParStr(request,"hidAttLabel8"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId9() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId9());
            att.setAttName(getParStr(request,"txtAttName9"));
            att.setAttLabel(getParStr(request,"hidAttLabel9"));
        	atts.add(att);
        }

        if (this.busEntity.getAttId10() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttId10());
            att.setAttName(getParStr(request,"txtAttName10"));
            att.setAttLabel(getParStr(request,"hidAttLabel10"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum1());
            att.setAttName(getParStr(request,"txtAttNameNum1"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum2());
            att.setAttName(getParStr(request,"txtAttNameNum2"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum3());
            att.setAttName(getParStr(request,"txtAttNameNum3"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum4());
            att.setAttName(getParStr(request,"txtAttNameNum4"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum5());
            att.setAttName(getParStr(request,"txtAttNameNum5"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum6());
            att.setAttName(getParStr(request,"txtAttNameNum6"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum6"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum7() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum7());
            att.setAttName(getParStr(request,"txtAttNameNum7"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum7"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdNum8() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdNum8());
            att.setAttName(getParStr(request,"txtAttNameNum8"));
            att.setAttLabel(getParStr(request,"hidAttLabelNum8"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte1() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte1());
            att.setAttName(getParStr(request,"txtAttNameDte1"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte1"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte2() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte2());
            att.setAttName(getParStr(request,"txtAttNameDte2"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte2"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte3() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte3());
            att.setAttName(getParStr(request,"txtAttNameDte3"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte3"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte4() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte4());
            att.setAttName(getParStr(request,"txtAttNameDte4"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte4"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte5() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte5());
            att.setAttName(getParStr(request,"txtAttNameDte5"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte5"));
        	atts.add(att);
        }

        if (this.busEntity.getAttIdDte6() != null) {
        	AttributeVo att = new AttributeVo();
            att.setAttId(this.busEntity.getAttIdDte6());
            att.setAttName(getParStr(request,"txtAttNameDte6"));
            att.setAttLabel(getParStr(request,"hidAttLabelDte6"));
        	atts.add(att);
        }

        // The posted slots replace the entity's whole attribute collection.
        busEntity.setBusEntAttributes(atts);

        // Flag 0 is taken from chkQryMod only when the entity is not a modal dependency; otherwise
        // its previous value is kept.
        if(!busEntity.isModalDependency()) {
        	busEntity.setFlagValue(0, "on".equals(getParStr(request,"chkQryMod")));
        }

        busEntity.setFlagValue(2, "on".equals(getParStr(request,"chkAutQry")));
        busEntity.setFlagValue(3, "on".equals(getParStr(request,"chkCod")));
        
        
        //Se obtienen los estados asignados a la entidad de negocio
        securityGroups= new ArrayList();        
        selecteds = request.getParameterValues("chkStatus");
        
        if (selecteds != null) {
            for (int iter = 0; iter < selecteds.length; iter++) {
            	BusEntStaRelationVo value = new BusEntStaRelationVo();
                value.setEntStaId(Integer.valueOf(selecteds[iter]));
                value.setBusEntId(busEntity.getBusEntId());
                value.setEnvId(getEnvId(request));
                securityGroups.add(value);
            }
        }
        
        //Atributos combo
    	selecteds = request.getParameterValues("txtAttId");
    	// txtAttId and txtEntId are read by the same index; each pair becomes one combo attribute
    	// row.
    	ordSel = request.getParameterValues("txtEntId");     
    	// The combo attribute list is replaced on every request, so any row that is not posted is
    	// dropped.
    	busEntity.setColBusEntAttCmb(new ArrayList<BusEntAttCmbVo>());
        if (selecteds != null) {
        	 for (int iter = 0; iter < selecteds.length; iter++) {
        		BusEntAttCmbVo value= new BusEntAttCmbVo();
        		value.setEnvId(getEnvironmentId());
        		value.setBusEntId(busEntity.getBusEntId());
        		value.setAttId(Integer.valueOf(selecteds[iter]));
        		value.setBusEntIdCmb(Integer.valueOf(ordSel[iter]));
        		busEntity.getColBusEntAttCmb().add(value);        		
        	}
        }
      //Datos para la configuración de procesos de la entidad
        entDefinitionXml = getParStr(request, "txtMap");
        entStaDefinitionXml = getParStr(request, "txtEntityStateXML");
        
    
    //Se evalua el id del proyecto
    if((request.getParameter("selPrj")!=null)&&!request.getParameter("selPrj").equals("0")){
    	this.busEntity.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
    }else{
    	this.busEntity.setPrjIdCmp(null);
    }
    //Cube administration
    if(request.getParameter("chkCreateCbe")!=null &&
    		"on".equals(request.getParameter("chkCreateCbe"))
    		){
    	this.populateFromRequest(request);
    }else {
    	if(this.cube!=null){
    		boolean st = this.deleteCubeData(this.getUserData(request).getUserId());
    		// Cube id, schema, cube and activity are cleared only when the delete succeeds. On
    		// failure they stay set, so a later submit tries the delete again.
    		if(st){
    			this.busEntity.setCubeId(null);
    			this.schema = null;
    			this.cube = null;
    			schBusClaActivity = null;
    		}else 
    			this.addMessage("Error al eliminar el cubo");
    	}
    		
    }
     //Se crea la colección de permisos de acceso a la entidad
        //Se determina si se utilizan los permisos de proyecto
        final boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
        this.objAccesses = new ArrayList<ObjAccessVo>();

        if(!usePrjPerms) {
            //Se crea la colección de permisos de acceso a la entidad
            String readPermatts[] = request.getParameterValues("hidPoolId");
            String readOnly[] = request.getParameterValues("hidRead");
            String readRW[] = request.getParameterValues("hidMod");

            // hidPoolId, hidRead and hidMod are read by the same index, so the form must post them
            // as parallel lists of equal length.
            for (int iter = 0; iter < readPermatts.length; iter++) {
            	//Genera el vo de acceso al objeto
            	ObjAccessVo obj = new ObjAccessVo();
            	obj.setEnvId(getEnvId(request));
            	obj.setObjAccId(busEntity.getBusEntId());
            	obj.setFlagValue(5,true);
                obj.setEntitySyncType(2);
                obj.setPoolId(Integer.valueOf(readPermatts[iter]));                
                obj.setObjAccUsePrj(0);
                obj.setObjAccReadOnly(Integer.valueOf(readOnly[iter]));
                obj.setObjAccReadWrite(Integer.valueOf(readRW[iter]));
                this.objAccesses.add(obj);
            }
        }else {
        	// Both branches set flag 5 and sync type 2 the same way; only the pool and use-project
        	// values differ.
        	ObjAccessVo obj = new ObjAccessVo();
        	obj.setEnvId(getEnvId(request));
        	obj.setObjAccId(busEntity.getBusEntId());
        	obj.setFlagValue(5,true);
        	obj.setEntitySyncType(2);
        	obj.setPoolId(-1);                
        	obj.setObjAccUsePrj(1);
        	this.objAccesses.add(obj);
        	
        } 
	}
/**
 * Función auxiliar que regresa verdadero si el entero se encuentra en la
 * cadena de enteros. Si se envía un arreglo de cadenas nulo se regresa falso.
 * @param intSt arreglo de enteros en forma de cadena
 * @param i entero a buscar
 * @return verdadero si el entero está en el arreglo
 */
private boolean containsInt(String[]intSt,int i){		
	// A null array yields false, as the method comment states. An empty array also yields false,
	// since the loop never runs.
	if(intSt==null)
		return false;
	for(int iter=0;iter<intSt.length;iter++){
		// Every entry is parsed with Integer.valueOf, so a non-numeric entry throws
		// NumberFormatException instead of being skipped.
		if(i == Integer.valueOf(intSt[iter]).intValue())
			return true;
	}
	return false;
    }
}
