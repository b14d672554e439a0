/*
 * Abstract subclass of ApiaAbstractClass that declares no members.
 */
package com.talvalor.busClass;

public abstract class DogmaAbstractClass extends ApiaAbstractClass
{
}
