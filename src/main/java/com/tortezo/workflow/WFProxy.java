package com.tortezo.workflow;

/**
 * <p>Workflow application services facade layer</p>
 */
public class WFProxy {



}
