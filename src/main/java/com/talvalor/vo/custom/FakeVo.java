/*
 * Declares no state or behaviour of its own; it only extends BasicVo.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.gen.BasicVo;

public class FakeVo extends BasicVo
{
    private static final long serialVersionUID = 3614948629035157280L;
}
