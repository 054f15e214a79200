package com.prineVio.ichframework.familyhistory.fragments;

/**
 * Base of a family member's detail screen: the member form, filled from the "memberJson" argument,
 * which saves the changes or deletes the member.
 */
public class FamilyMemberDetailBaseFragment extends AddFamilyMemberBaseFragment {
}
