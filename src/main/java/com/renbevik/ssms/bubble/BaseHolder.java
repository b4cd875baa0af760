package com.renbevik.ssms.bubble;

/**
 * Empty common supertype for all bubble and list-item holders.
 */
public abstract class BaseHolder
{
}
