/*
 * Provider item holding three public strings for a suggestion: text, value and extra.
 */
package com.mx.garralia;

public final class SuggestionItem extends ProviderItem
{

    public String extra;
    public String text;
    public String value;

    public SuggestionItem()
    {
    }
}
