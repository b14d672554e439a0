package com.talvalor.condition.node;

/**
 * Marks an object that creates condition nodes outside the parser; a node keeps it as its source.
 */
public interface ErrorSource
{
}
