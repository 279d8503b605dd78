/*
 * Carries a success flag, a message and a RuleDto that starts null.
 */
package com.quaravia.edu.dto;

public class ResultRuleDto {
    public boolean success = false;
    public RuleDto data;
    public String message = "";
}
