// Stand-in for the AigeStudio DatePicker's DPMode (cn.aigestudio.datepicker, not served by any
// registry): the pick mode; single pick is the one used.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
