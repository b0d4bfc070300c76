/*
 * Stand-in for com.popup.controll.PopupDirection of the renamed popup library: on which side of
 * its anchor a popup sits (its arrow is on the opposite edge, pointing at the anchor).
 */
package com.popup.controll;

public enum PopupDirection {
	Left, Right, Up
}
