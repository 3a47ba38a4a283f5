// Stand-in for Socialize LinkifyCommentViewActionListener: the action bar only keeps it.
package com.socialize.ui.comment;

public class LinkifyCommentViewActionListener {
}
