package com.tortezo.workflow;

/**
 * <p>Workflow facade layer</p>
 */
public class WFFacade {


}
