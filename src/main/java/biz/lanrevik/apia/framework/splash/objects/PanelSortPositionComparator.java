package biz.lanrevik.apia.framework.splash.objects;

import com.talvalor.vo.UsrDshPanelVo;

import java.util.Comparator;

/**
 * Comparator that orders panels by their section and position in the user's dashboard.
 * Panels without a position go before positioned ones in the same section.
 */
public class PanelSortPositionComparator implements Comparator<UsrDshPanelVo> {
	  /**
	   * {@inheritDoc}
	   */
	  @Override
	  public int compare(UsrDshPanelVo panel1, UsrDshPanelVo panel2) {
	    // A null section on panel1 throws NullPointerException; sections decide the order before
	    // positions are compared.
	    int c = panel1.getUsrDshPnlSection().compareTo(panel2.getUsrDshPnlSection());
	    if (c == 0) {
	      // Null positions sort first and two nulls are equal; for example positions null, 2, 1 in
	      // one section order as null, 1, 2.
	      c = (panel1.getUsrDshPnlPosition() == null && panel2.getUsrDshPnlPosition() == null ? 0 : (panel2.getUsrDshPnlPosition() == null ? 1 : (panel1.getUsrDshPnlPosition() == null ? -1 : panel1.getUsrDshPnlPosition().compareTo(panel2.getUsrDshPnlPosition()))));
	    }
	    return c;
	  }
}
