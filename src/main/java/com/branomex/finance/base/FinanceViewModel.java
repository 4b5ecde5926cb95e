/*
 * Empty subclass of the framework ViewModel; adds no fields or behaviour.
 */
package com.branomex.finance.base;

import com.lorvinix.framework.viewModel.ViewModel;

public class FinanceViewModel extends ViewModel {

}
