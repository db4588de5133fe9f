package com.dm.xlj.bean;

/** A customer review, as CommentBean. */
public class EvaMessageBean extends CommentBean {
}
