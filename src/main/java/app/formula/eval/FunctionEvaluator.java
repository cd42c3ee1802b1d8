/*
 * Computes two built-in functions, chosen by id in invoke: 1000 gives a progressive tax amount and
 * 1001 a date serial built from the digits of a 15- or 18-character text. Arguments arrive as
 * FormulaValue objects and are converted through the engine. Every outcome is written to the
 * owning FormulaContext through setResult or setError rather than returned. invoke calls
 * engine.prepare and copies the date1904 flag before dispatching, and other ids do nothing.
 */
package app.formula.eval;

import app.common.time.MonthData;
import app.sheet.formula.core.CalendarUtil;
import app.sheet.formula.core.values.FormulaValue;
import app.sheet.formula.core.values.ValueArray;

import java.util.ArrayList;

public class FunctionEvaluator {
    private FormulaContext sink;
    private FormulaEngine engine;
    private boolean use1904;

    FunctionEvaluator(FormulaContext formulaContext) {
        this.sink = formulaContext;
        this.engine = formulaContext.engine;
    }

    void invoke(short functionId, ArrayList arrayList) {
        this.engine.prepare();
        this.use1904 = this.engine.date1904;
        switch (functionId) {
            case 1000:
                computeTax(arrayList);
                return;
            case 1001:
                parseBirthday(arrayList);
                return;
            default:
                return;
        }
    }

    private void computeTax(ArrayList arrayList) {
        int size = arrayList.size();
        // One argument uses the fixed brackets. Four or more supply income, deduction, thresholds
        // and rates; two or three are an error.
        if (size == 0 || size == 2 || size == 3) {
            setError((short) 9);
            return;
        }
        // When the income converts to NaN the method returns without setting a result or error
        // here; the deduction is handled the same way.
        double income = toDouble((FormulaValue) arrayList.get(0));
        if (Double.isNaN(income)) {
            return;
        }
        boolean singleArgument = size == 1;
        if (singleArgument) {
            // Fixed progressive brackets applied above a 3500 allowance
            double taxable = income - 3500.0d;
            // Example: income 8000 gives taxable 4500, which lies in the (1500, 4500] band, so the
            // result is 4500 × 0.1 − 105 = 345; amounts above 80000 use 45% less 13505.
            setResult(taxable <= 0.0d ? 0.0d : (taxable <= 0.0d || taxable > 1500.0d) ? (taxable <= 1500.0d || taxable > 4500.0d) ? (taxable <= 4500.0d || taxable > 9000.0d) ? (taxable <= 9000.0d || taxable > 35000.0d) ? (taxable <= 35000.0d || taxable > 55000.0d) ? (taxable <= 55000.0d || taxable > 80000.0d) ? (taxable * 0.45d) - 13505.0d : (taxable * 0.35d) - 5505.0d : (taxable * 0.3d) - 2755.0d : (taxable * 0.25d) - 1005.0d : (taxable * 0.2d) - 555.0d : (taxable * 0.1d) - 105.0d : taxable * 0.03d);
            return;
        }
        double tax = 0.0d;
        double deduction = toDouble((FormulaValue) arrayList.get(1));
        if (Double.isNaN(deduction)) {
            return;
        }
        if (deduction < 0.0d) {
            setError((short) 12);
            return;
        }
        // Arguments after the fourth are ignored, and a negative deduction gives error 12.
        double taxableIncome = income - deduction;
        FormulaValue thresholdArgument = (FormulaValue) arrayList.get(2);
        FormulaValue rateArgument = (FormulaValue) arrayList.get(3);
        NumberSeries thresholdSeries = this.engine.firstSeries();
        NumberSeries rateSeries = this.engine.secondSeries();
        // The engine's two shared series are cleared first so values left from an earlier call are
        // not counted.
        thresholdSeries.clear();
        rateSeries.clear();
        // Ranges and array constants alike are read as arrays of numbers.
        {
            ValueArray matrix = toMatrix(thresholdArgument);
            if (matrix == null) {
                return;
            }
            if (!collectNumbers(matrix, thresholdSeries)) {
                return;
            }
            ValueArray rateMatrix = toMatrix(rateArgument);
            if (rateMatrix == null || !collectNumbers(rateMatrix, rateSeries)) {
                return;
            }
            // Zero pairs, or unequal numbers of thresholds and rates, give error 9.
            int count = thresholdSeries.size();
            if (count == 0 || rateSeries.size() != count) {
                setError((short) 9);
                return;
            }
            double[] thresholds = thresholdSeries.toArray();
            double[] rates = rateSeries.toArray();
            // Thresholds must ascend from zero and rates must ascend within (0, 1)
            int i = 0;
            while (true) {
                int last = count - 1;
                if (i >= last) {
                    break;
                }
                boolean validThreshold = thresholds[i] >= 0.0d && thresholds[i] < thresholds[i + 1];
                boolean validRate = rates[i] > 0.0d && rates[i] < 1.0d && rates[i] < rates[i + 1];
                if (!validThreshold || !validRate) {
                    setError((short) 12);
                    return;
                }
                i++;
            }
            // The top pair is checked too, also when it is the only one.
            if (thresholds[count - 1] < 0.0d || rates[count - 1] <= 0.0d || rates[count - 1] >= 1.0d) {
                setError((short) 12);
                return;
            }
            // Income up to the first threshold is not taxed.
            if (taxableIncome <= thresholds[0]) {
                tax = 0.0d;
            } else {
                // Each band below the top threshold adds its width times its rate, stopping at the
                // band that holds the income. Example: thresholds {0, 1000}, rates {0.1, 0.2},
                // taxable 1500: the first band adds 1000 × 0.1 = 100, then the part above 1000
                // adds 500 × 0.2 = 100, for a tax of 200.
                int j = 0;
                while (true) {
                    int last = count - 1;
                    if (j >= last) {
                        break;
                    }
                    if (taxableIncome <= thresholds[j + 1]) {
                        tax += (taxableIncome - thresholds[j]) * rates[j];
                        break;
                    }
                    tax += (thresholds[j + 1] - thresholds[j]) * rates[j];
                    j++;
                }
                if (taxableIncome > thresholds[count - 1]) {
                    tax += (taxableIncome - thresholds[count - 1]) * rates[count - 1];
                }
            }
        }
        setResult(tax);
    }

    /**
     * Reads elements row by row into the series; the first element that is not a Number sets error
     * 7 and returns false, leaving the series partly filled.
     */
    private boolean collectNumbers(ValueArray valueArray, NumberSeries numberSeries) {
        int rows = valueArray.x;
        int columns = valueArray.y;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                Object value = valueArray.valueAt(row, column);
                if (!(value instanceof Number)) {
                    setError((short) 7);
                    return false;
                }
                numberSeries.add(((Number) value).doubleValue());
            }
        }
        return true;
    }

    private void parseBirthday(ArrayList arrayList) {
        if (arrayList.size() < 2) {
            setError((short) 9);
            return;
        }
        String text = toText((FormulaValue) arrayList.get(0));
        String kind = toText((FormulaValue) arrayList.get(1));
        // Only lengths 15 and 18 are accepted, and the second argument must equal "birthday"
        // ignoring case; otherwise error 12.
        int length = text.length();
        if (length != 15 && length != 18) {
            setError((short) 12);
            return;
        }
        boolean shortNumber = length == 15;
        try {
            if ("birthday".equalsIgnoreCase(kind)) {
                // Date digits start at index 6: six of them (YYMMDD) in 15-character text, eight
                // (YYYYMMDD) in 18-character text. A two-digit year is placed in the 1900s, and a
                // four-digit year below 100 also gets 1900 added. Non-digits raise
                // NumberFormatException, which gives error 12.
                String digits = text.substring(6, shortNumber ? 12 : 14);
                int yearLength = shortNumber ? 2 : 4;
                int year = Integer.parseInt(digits.substring(0, yearLength));
                if (year < 100) {
                    year += 1900;
                }
                int month = Integer.parseInt(digits.substring(yearLength, yearLength + 2));
                int dayStart = yearLength + 2;
                toDateSerial(year, month, Integer.parseInt(digits.substring(dayStart, dayStart + 2)), this.use1904);
                return;
            }
            setError((short) 12);
        } catch (NumberFormatException ex) {
            setError((short) 12);
        }
    }

    /**
     * Rejects months outside 1..12 and days past the month's length, with February allowed a 29th
     * only in leap years.
     */
    private void toDateSerial(int year, int month, int day, boolean date1904) {
        if (month < 1 || month > 12) {
            setError((short) 12);
            return;
        }
        if (day < 1 || day > 31) {
            setError((short) 12);
            return;
        }
        boolean leap = CalendarUtil.isLeapYear(year);
        if (day > MonthData.daysInMonth[month - 1] + ((month != 2 || !leap) ? 0 : 1)) {
            setError((short) 12);
            return;
        }
        // Serial day number relative to the workbook's date epoch
        int serial = ((year * 365) - (date1904 ? 695421 : 693959)) + (year / 4) + (-(year / 100)) + (year / 400);
        for (int i = month - 2; i >= 0; i--) {
            serial += MonthData.daysInMonth[i];
        }
        if (month < 3 && leap) {
            serial--;
        }
        setResult(serial + day);
    }

    private double toDouble(FormulaValue formulaValue) {
        return this.engine.toDouble(formulaValue);
    }

    private String toText(FormulaValue formulaValue) {
        return this.engine.toText(formulaValue);
    }

    private double toNumeric(FormulaValue formulaValue) {
        return this.engine.toNumeric(formulaValue);
    }

    private ValueArray toMatrix(FormulaValue formulaValue) {
        return this.engine.toArray(formulaValue);
    }

    private void setError(short code) {
        this.sink.setError(code);
    }

    private void setResult(double value) {
        this.sink.setResult(value);
    }
}
