/*
 * Kinds of rows a step list can hold; each StepItem reports one.
 */
package com.cyvatro.selnerix.adapter;

public enum StepType {
    StepTitle, Discription, Image, ImageAnnotation, Introduction, GroupImages, Comments,

    InstructableCollection, AuthorItem, GuideStep, AttachedFiles, EmptyPlaceHolder,

    RelatedSelnerix,

    IMadeIt;
}
