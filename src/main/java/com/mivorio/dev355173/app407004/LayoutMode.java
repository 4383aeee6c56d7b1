package com.mivorio.dev355173.app407004;

/**
 * Where an ad goes in a screen's layout.
 **/
public enum LayoutMode {
	NONE
}
