/*
 * Gives a theme widget ids and three text variants per widget, keyed by enum.
 */
package com.pelbelio.goodteacher.carlton.theme.config;

public interface IThemeConfig {
	
	public abstract String getNString(Enum type);
	
	public abstract String getCString(Enum type);
	
	public abstract String getDString(Enum type);
	
	public abstract int getId(Enum type);

}
