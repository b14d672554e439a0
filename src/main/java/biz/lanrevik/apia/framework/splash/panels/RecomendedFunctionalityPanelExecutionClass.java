package biz.lanrevik.apia.framework.splash.panels;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.FunctionalityVo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Clase que implementa el panel donde se muestran las funcionalidades recomendadas.
 */
public class RecomendedFunctionalityPanelExecutionClass extends AbstractFunctionalityPanelExecutionClass {

	@Override
	public void init() {
		super.init();
		// This runs after super.init(), so the base setup is complete before the recommended
		// functionalities are loaded.
		super.initRecommendedFunc();
	}

	/**
	 * Recupera la colección de funcionalidades que deben ser presentadas.
	 * 
	 * @return {@link Collection<FunctionalityVo>} con las funcionalidades.
	 */
	@Override
	public Collection<FunctionalityVo> getFunctionalities() {
		Collection<FunctionalityVo> result = new ArrayList<FunctionalityVo>();
		try {
			Collection<FunctionalityVo> recFunc = PanelFacade.getInstance().getRecomendedFunctionalities(this);

			// Only functionalities the user already has are kept, and they come out in the order
			// of the user's map.
			for (FunctionalityVo value : this.getUserData().getAllFunctionalities().values()) {
				// This match relies on how FunctionalityVo defines equality.
				if (recFunc.contains(value))
					result.add(value);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		// The result is never null. It is empty when nothing matches or the lookup throws.
		return result;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.AbstractFunctionalityPanelExecutionClass#getNoFunctionalitiesMessage()
	 */
	@Override
	public String getNoFunctionalitiesMessage() {
		return getLabelText("pnl4RecomendedFncNoFnc");
	}

}
