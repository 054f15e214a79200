/*
 * Holds a source id, a list of suggested responses, and the id of the one selected. Callers
 * address suggestions by their position in the list.
 */
package com.prineVio.ichframework.inbox.model;

import java.util.ArrayList;

public class SuggestionModel {
    private String selectedResponseId;
    private String sourceId;
    private ArrayList<Suggestion> suggestions;
    /**
     * The constructor fills only response; id stays null unless it is assigned directly.
     */
    protected class Suggestion{
        String id;
        String response;
        public Suggestion(String res)
        {
            response = res;
        }

        public String getResponse() {
            return response;
        }
        public String getId() {
            return id;
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public ArrayList<Suggestion> getSuggestions() {
        return suggestions;
    }
    /**
     * Replaces the stored list with three fixed entries and returns that same list.
     */
    private ArrayList<Suggestion> getTemp() {
        suggestions = new ArrayList<>();
        suggestions.add(new Suggestion("one"));
        suggestions.add(new Suggestion("Two"));
        suggestions.add(new Suggestion("Three"));
        return suggestions;
    }
    public void setSuggestions(ArrayList<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * Needs a list set beforehand with an entry at pos; a null list throws NullPointerException.
     */
    public Suggestion getSuggestion(int pos)
    {
        return suggestions.get(pos);
    }

    public String getResponse(int pos)
    {
       // A null or empty list yields "" rather than an exception; a pos outside a non-empty list
       // still throws.
       if(suggestions==null || suggestions.size()==0)
           return "";
        return suggestions.get(pos).getResponse();
    }
    public String getId(int pos)
    {
        return suggestions.get(pos).getId();
    }
    public String getSelectedResponseId() {
        return selectedResponseId;
    }

    /**
     * Stores the id of the entry at pos, which is null unless that entry's id was assigned.
     */
    public void setSelectedResponseId(int pos) {
        this.selectedResponseId = suggestions.get(pos).id;
    }

}
