package com.talvalor.busClass.object;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.talvalor.UserData;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.CompleteProcessVo;

import biz.lanrevik.apia.web.bean.execution.FormBean;

/**
 * A business class pages a paged grid of the process's form (Field.gotoPage): the form bean keeps
 * the grid's start row under the grid's field id, where the form reads it when it draws the grid.
 */
class FieldTest {

	private static Field pagedGrid(Process process, int frmFldId, UserData userData) {
		FrmFldPropertyVo paged = new FrmFldPropertyVo();
		paged.setPrpId(IProperty.PROPERTY_PAGED_GRID);
		paged.setFrmFldPrpStrValue("T");
		Collection<FrmFldPropertyVo> properties = new ArrayList<FrmFldPropertyVo>();
		properties.add(paged);
		FrmFieldVo grid = new FrmFieldVo();
		grid.setFrmId(1);
		grid.setFrmFldId(frmFldId);
		grid.setFldTypId(IFldType.TYPE_GRID);
		grid.setFieldOwner("P");
		grid.setFormFieldsProperties(properties);
		return new Field(grid, process, userData);
	}

	@Test
	void eachPagedGridOfAFormKeepsItsOwnStartRow() throws Exception {
		UserData userData = new UserData();
		FormBean form = new FormBean(null, new FormVo(), new HashMap<>(), false, userData);
		CompleteProcessVo vo = new CompleteProcessVo();
		vo.setCurrentFormBean(form);
		Process process = new Process(null, null, vo, null, null, userData);
		pagedGrid(process, 11, userData).gotoPage(2);
		pagedGrid(process, 12, userData).gotoPage(3);
		assertEquals(Integer.valueOf(5), form.getGridsStartIndex().get(11));
		assertEquals(Integer.valueOf(10), form.getGridsStartIndex().get(12));
	}
}
