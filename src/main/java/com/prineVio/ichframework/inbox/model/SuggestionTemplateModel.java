/*
 * Holds a source id, a list of suggestion templates each carrying a template id, and a selected
 * response id. getSuggestions never returns null or empty, because it swaps in three placeholder
 * templates. Other accessors read the field as it is.
 */
package com.prineVio.ichframework.inbox.model;

import java.util.ArrayList;

public class SuggestionTemplateModel {
    private String sourceId;
    private ArrayList<SuggestionTemplate> suggestions;

    private String selectedResponseId;

    class SuggestionTemplate  {
     /**
      * The initial value is always overwritten, because the only constructor assigns res.
      */
     String templateId="Babujee";

        public SuggestionTemplate(String res)
        {
            templateId = res;
        }

        public String getTemplateId() {
            return templateId;
        }
        public void setTemplateId(String id) {
            this.templateId = id;
        }

    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public ArrayList<SuggestionTemplate> getSuggestions() {

        // Both null and empty count as missing, so an empty list set by the caller is also
        // replaced.
        if(suggestions!=null && suggestions.size()!=0)
        return suggestions;

        // falls back to a placeholder list, which is also stored in the field
        return getTemp();
    }
    private ArrayList<SuggestionTemplate> getTemp() {
        suggestions = new ArrayList<>();
        suggestions.add(new SuggestionTemplate("one"));
        suggestions.add(new SuggestionTemplate("Two"));
        suggestions.add(new SuggestionTemplate("Three"));
        return suggestions;
    }
    public void setSuggestions(ArrayList<SuggestionTemplate> suggestions) {
        this.suggestions = suggestions;
    }

    public SuggestionTemplate getSuggestionTemplate(int pos)
    {
        return suggestions.get(pos);
    }

    /**
     * Reads the field directly without the placeholder fallback and returns a new list each time,
     * for example templates "a" and "b" give ["a","b"]; a null field gives an empty list.
     */
    public ArrayList<String> getSuggestionTemplateIds()
    {

        if(suggestions==null )
            return new ArrayList<>();
        int size = suggestions.size();
        ArrayList<String> ids = new ArrayList<>();
        for(int i=0;i<size;i++)
            ids.add(suggestions.get(i).templateId);
        return ids;

    }

    /**
     * Requires a list with an entry at pos; null or out-of-range input throws.
     */
    public String getTemplateId(int pos)
    {
        return suggestions.get(pos).getTemplateId();
    }

}
