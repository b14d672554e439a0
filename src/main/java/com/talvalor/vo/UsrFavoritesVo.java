/*
 * Declares no members of its own beyond its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrFavoritesVo;

public class UsrFavoritesVo extends AbstractUsrFavoritesVo {

}
