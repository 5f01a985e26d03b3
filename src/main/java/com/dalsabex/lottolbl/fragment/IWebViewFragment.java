/*
 * Subtype of the content contract that adds no members.
 */
package com.dalsabex.lottolbl.fragment;

public interface IWebViewFragment extends IContentFragment {

}
