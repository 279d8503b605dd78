/*
 * Passes a ResultRuleDto through separate success and failure methods.
 */
package com.quaravia.edu.interfaces;

import com.quaravia.edu.dto.ResultRuleDto;

public interface RulesCallBack {
    void onSuccess(ResultRuleDto result);
    void onFail(ResultRuleDto result);
}
