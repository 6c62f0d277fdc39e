package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ghgande.j2mod.modbus.ModbusSlaveException;
import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.util.BitVector;

import java.util.ArrayList;

/**
 * Server that polls the units of a Modbus TCP device (memory type 400). A value is kept per unit
 * index, register table and address. Functions 5 and 6 write the tables that functions 1 and 3
 * read, so they share those tables: a switch on function 6 shows the holding register it writes.
 */
public class ClassServerModbus extends ClassServer {
    public static int registersMemorySize = 65536;
    String defaultIP;
    int defaultPort;
    int ipMode = 0;

    long lastSuccesfullCommunicationTime = 0;
    long lastRefreshTime = 0;
    ArrayList<ClassRegisterValue> registersList;
    private boolean requestIsActive = false;

    public ClassServerModbus(int ID) {
        super(ID);
        lastSuccesfullCommunicationTime = System.currentTimeMillis();
        serverIconsSetID = 1;
    }

    /**
     * Starts with no register values; a register gets its place on the first value read or
     * written.
     */
    public void initmemory() {
        registersList = new ArrayList<ClassRegisterValue>();
    }

    /**
     * Called repeatedly by the app. Only one request cycle is in flight at a time. Queued commands
     * go out first, and a refresh is queued only when the buffer is empty and refreshTime ms have
     * passed.
     */
    public void serverTick() {
        if (wait) return;

        // Updated before the requestIsActive check, so the seconds since the last good reply keep
        // counting while a request hangs.
        if (serverCheckDisconnectPin >= 0) {
            long secs = (System.currentTimeMillis() - lastSuccesfullCommunicationTime) / 1000;
            set_M_value(serverCheckDisconnectPin, secs, 0L);
        }
        if (requestIsActive) return;
        long currentTime = System.currentTimeMillis();

        if (commandsBufferList.size() > 0) {
            // A snapshot of the buffer. Commands queued during the cycle go out on a later tick.
            requestIsActive = true;
            setStatusIcon(2);
            new ModbusRequestAsyncTask(defaultIP, defaultPort, new ArrayList<ClassCommandMini>(commandsBufferList)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (currentTime - lastRefreshTime > refreshTime) {
            ActivityMain.addInfoCommandsToServerBuffer(this, 0);
            lastRefreshTime = currentTime;
        }
    }

    /**
     * Sends a list of commands over one connection, with a pause after every request. A unit that
     * answers with an exception code only drops that command; a connection failure or a timeout
     * ends the cycle, and the commands not yet answered stay queued.
     */
    private class ModbusRequestAsyncTask extends AsyncTask<Void, Void, Void> {
        String ip;
        int port;
        ArrayList<ClassCommandMini> commandList;
        ArrayList<ClassCommandMini> answeredList = new ArrayList<ClassCommandMini>();
        ArrayList<double[]> valuesList = new ArrayList<double[]>();    // values read, null for writes and refused commands
        String connectionError = null;
        ArrayList<String> unitErrors = new ArrayList<String>();

        public ModbusRequestAsyncTask(String ip, int port, ArrayList<ClassCommandMini> commandList) {
            this.ip = ip;
            this.port = port;
            this.commandList = commandList;
        }

        protected Void doInBackground(Void... params) {
            ModbusTCPMaster master = null;
            try {
                master = new ModbusTCPMaster(ip, port, (int) connectionTimeOut, false);
                master.connect();
                master.setTimeout((int) modbusSettings.socetTimeout);
                for (int i = 0; i < commandList.size(); i++) {
                    ClassCommandMini command = commandList.get(i);
                    double[] values = null;
                    try {
                        values = sendCommand(master, command);
                    } catch (ModbusSlaveException e) {
                        unitErrors.add("Unit index:" + command.unitIndex + " FC:" + command.functionID + " " + res.getString(R.string.modbus_address) + ":" + command.memoryIndex + " " + e.getMessage());
                    }
                    answeredList.add(command);
                    valuesList.add(values);
                    if (modbusSettings.pauseAfterRequest > 0) Thread.sleep(modbusSettings.pauseAfterRequest);
                }
            } catch (Exception e) {
                connectionError = e.getMessage();
                if (connectionError == null) connectionError = e.toString();
            }
            if (master != null) master.disconnect();
            return null;
        }

        /**
         * Runs on the UI thread, so memory, recorders and the status icon are changed there. Every
         * second failed cycle switches between the main and the alternative address; after 4 the
         * queued commands are dropped and the counter resets.
         */
        protected void onPostExecute(Void unused) {
            // Each answered command leaves the buffer before its values are stored, so a write
            // answered earlier in this cycle no longer holds back the value read after it.
            for (int i = 0; i < answeredList.size(); i++) {
                commandsBufferList.remove(answeredList.get(i));
                if (valuesList.get(i) != null) setReadValuesToMemory(answeredList.get(i), valuesList.get(i));
            }
            for (int i = 0; i < unitErrors.size(); i++) addErrorLine(unitErrors.get(i));

            if (connectionError == null) {
                setStatusIcon(6);
                errorResponses = 0;
                lastSuccesfullCommunicationTime = System.currentTimeMillis();
                new Handler().postDelayed(clearServerOK, 400);
            } else {
                lastErrorMessage = connectionError;
                errorResponses++;
                if (errorResponses % 2 == 0) changeCurrentIP(); //change the current server IP every 2 errors
                setStatusIcon(1);
            }
            if (errorResponses >= 4) {
                commandsBufferList.clear();
                addErrorLine(res.getString(R.string.wrong_communication) + "\n" + lastErrorMessage);
                setStatusIcon(1);
                errorResponses = 0;
            }
            requestIsActive = false;
        }
    }

    /**
     * Sends one command to its unit and returns the values read, or null for a write. A command
     * for a unit no longer in the list, a text, or a write to a read-only table (functions 2 and
     * 4) is dropped without a request. multipleRegisters is the count of values of the register
     * format read from the address on (the multi reader sets it).
     */
    double[] sendCommand(ModbusTCPMaster master, ClassCommandMini command) throws Exception {
        ModbusClassUnit unit = getUnitByIndex(command.unitIndex);
        if (unit == null) return null;
        int address = command.memoryIndex;
        if (unit.forPLC == 1) address--;    // PLC register numbers start at 1, the protocol's addresses at 0
        int tableID = getTableID(command.functionID);
        int wordsCount = getRegisterFormatSize(command.registerFormat);

        if (command.commandType == ClassCommandMini.COMMAND_REFRESH) {
            int valuesCount = command.multipleRegisters;
            if (valuesCount < 1) valuesCount = 1;
            double[] values = new double[valuesCount];
            if (tableID == 1 || tableID == 2) {
                BitVector bits;
                if (tableID == 1) bits = master.readCoils(unit.unitID, address, valuesCount);
                else bits = master.readInputDiscretes(unit.unitID, address, valuesCount);
                for (int i = 0; i < valuesCount; i++) values[i] = bits.getBit(i) ? 1 : 0;
            } else {
                InputRegister[] registers;
                if (tableID == 4) registers = master.readInputRegisters(unit.unitID, address, valuesCount * wordsCount);
                else registers = master.readMultipleRegisters(unit.unitID, address, valuesCount * wordsCount);
                for (int i = 0; i < valuesCount; i++) {
                    int[] words = new int[wordsCount];
                    for (int w = 0; w < wordsCount; w++) words[w] = registers[i * wordsCount + w].toUnsignedShort();
                    values[i] = getRegisterValue(words, command.registerFormat, unit.registersOrder);
                }
            }
            return values;
        }

        if (command.commandText != null) return null;
        if (tableID == 1) master.writeCoil(unit.unitID, address, command.commandValue != 0);
        else if (tableID == 3) {
            int[] words = getRegisterWords(command.commandValue, command.registerFormat, unit.registersOrder);
            // One register goes with function 6; values of 2 or 4 registers need function 16.
            if (words.length == 1) master.writeSingleRegister(unit.unitID, address, new SimpleRegister(words[0]));
            else {
                Register[] registers = new Register[words.length];
                for (int w = 0; w < words.length; w++) registers[w] = new SimpleRegister(words[w]);
                master.writeMultipleRegisters(unit.unitID, address, registers);
            }
        }
        return null;
    }

    /**
     * Register formats: 100 unsigned 16-bit, 200 unsigned 32-bit, 300 signed 16-bit, 400 signed
     * 32-bit, 500 32-bit float, 600 64-bit double. The words come as the device sends them;
     * registersOrder 1 means the low word comes first.
     */
    static double getRegisterValue(int[] words, int registerFormat, int registersOrder) {
        long bits = 0;
        for (int w = 0; w < words.length; w++) {
            if (registersOrder == 1) bits = (bits << 16) | words[words.length - 1 - w];
            else bits = (bits << 16) | words[w];
        }
        switch (registerFormat) {
            case 300:
                return (short) bits;
            case 400:
                return (int) bits;
            case 500:
                return Float.intBitsToFloat((int) bits);
            case 600:
                return Double.longBitsToDouble(bits);
            default:    // 100, 200
                return bits;
        }
    }

    static int[] getRegisterWords(double value, int registerFormat, int registersOrder) {
        int wordsCount = getRegisterFormatSize(registerFormat);
        long bits;
        if (registerFormat == 500) bits = Float.floatToIntBits((float) value);
        else if (registerFormat == 600) bits = Double.doubleToLongBits(value);
        else bits = Math.round(value);
        int[] words = new int[wordsCount];
        for (int w = 0; w < wordsCount; w++) {
            int word = (int) ((bits >> (16 * (wordsCount - 1 - w))) & 0xFFFF);
            if (registersOrder == 1) words[wordsCount - 1 - w] = word;
            else words[w] = word;
        }
        return words;
    }

    static int getRegisterFormatSize(int registerFormat) {
        if (registerFormat == 200 || registerFormat == 400 || registerFormat == 500) return 2;
        if (registerFormat == 600) return 4;
        return 1;
    }

    /**
     * The table a function code reads or writes: 5 writes the coils of 1, 6 the holding registers
     * of 3.
     */
    static int getTableID(int functionID) {
        if (functionID == 5) return 1;
        if (functionID == 6) return 3;
        return functionID;
    }

    ModbusClassUnit getUnitByIndex(int unitIndex) {
        for (int i = 0; i < modbusSettings.unitList.size(); i++) {
            ModbusClassUnit unit = modbusSettings.unitList.get(i);
            if (unit != null && unit.index == unitIndex) return unit;
        }
        return null;
    }

    /**
     * A deleted unit counts as disabled, so its commands are dropped too.
     */
    public boolean isUnitEnabled(int unitIndex) {
        ModbusClassUnit unit = getUnitByIndex(unitIndex);
        if (unit == null) return false;
        return unit.isEnabled;
    }

    /**
     * Values of 32 and 64-bit formats land on the address of their first register. A register
     * with a write still queued keeps its local value, so the user's change does not flicker back.
     */
    private void setReadValuesToMemory(ClassCommandMini command, double[] values) {
        int tableID = getTableID(command.functionID);
        int step = 1;
        if (tableID == 3 || tableID == 4) step = getRegisterFormatSize(command.registerFormat);
        long date = System.currentTimeMillis();
        for (int i = 0; i < values.length; i++) {
            int address = command.memoryIndex + i * step;
            if (isWriteCommandInBuffer(address, command.unitIndex, tableID)) continue;
            set_V_valueInListToMemoryOnly(address, values[i], date, command.unitIndex, command.functionID);
            for (int r = 0; r < recorders.size(); r++) {//find recorder for the register
                CustomView_valueRecorder recorder = recorders.get(r);
                if (recorder == null) continue;
                if (recorder.io.pinMode == 400 & recorder.io.pin == address & recorder.io.unitID == command.unitIndex & getTableID(recorder.io.functionID) == tableID) {
                    recorder.io.storeValue(ActivityMain.appContext, values[i], date);
                }
            }
        }
    }

    private boolean isWriteCommandInBuffer(int address, int unitIndex, int tableID) {
        for (int i = 0; i < commandsBufferList.size(); i++) {
            ClassCommandMini c = commandsBufferList.get(i);
            if (c.memoryID == 400 & c.commandType != ClassCommandMini.COMMAND_REFRESH & c.memoryIndex == address & c.unitIndex == unitIndex & getTableID(c.functionID) == tableID) return true;
        }
        return false;
    }

    private ClassRegisterValue getRegister(int address, int unitIndex, int functionID) {
        int tableID = getTableID(functionID);
        for (int i = 0; i < registersList.size(); i++) {
            ClassRegisterValue register = registersList.get(i);
            if (register.address == address && register.unitIndex == unitIndex && register.tableID == tableID) return register;
        }
        return null;
    }

    public void set_V_valueInListToMemoryOnly(int address, double value, long date, int unitIndex, int functionID) {
        ClassRegisterValue register = getRegister(address, unitIndex, functionID);
        if (register == null) {
            register = new ClassRegisterValue(address, unitIndex, getTableID(functionID));
            registersList.add(register);
        }
        register.valueUnit.value = value;
        register.valueUnit.text = ActivityMain.doubleToString(value);
        if (date == 0) register.valueUnit.date = System.currentTimeMillis();
        else register.valueUnit.date = date;
    }

    public double get_V_valueByUnitIndex(int address, int unitIndex, int functionID) {
        ClassRegisterValue register = getRegister(address, unitIndex, functionID);
        if (register == null) return 0;
        return register.valueUnit.value;
    }

    public ClassValueUnit get_V_valueUnitByUnitIndex(int address, int unitIndex, int functionID) {
        ClassRegisterValue register = getRegister(address, unitIndex, functionID);
        if (register == null) return new ClassValueUnit(0, 0);
        return register.valueUnit;
    }

    /**
     * A register write shows in memory at once, before the device answers. Read requests leave
     * memory as it is.
     */
    @Override
    public void writeValueToMemory(ClassCommandMini command) {
        if (command.memoryID != 400) super.writeValueToMemory(command);
        else if (command.commandType == ClassCommandMini.COMMAND_SEND & command.commandText == null)
            set_V_valueInListToMemoryOnly(command.memoryIndex, command.commandValue, command.date, command.unitIndex, command.functionID);
    }

    private void addErrorLine(String text) {
        if (ActivityMain.showErrorsLog()) {
            errorStatus = 3;
            long currentime = System.currentTimeMillis();
            String errorLine = " \n" + res.getString(R.string.email_error) + ": " + text + "\nTime:" + ActivityMain.TheDateFormat.format(currentime) + " " + ActivityMain.timeWithSecsFormat.format(currentime);
            errorsBuffer += errorLine + "\n";
        } else errorStatus = 0;
    }

    /**
     * ipMode 0 means no alternative address, 1 means the main address is in use and 2 means the
     * alternative address is in use.
     */
    public void settingsChanged() {
        super.settingsChanged();

        if (modbusSettings.alternativeIP.length() > 0) {
            if (ipMode == 2) {
                defaultIP = modbusSettings.alternativeIP;
                defaultPort = modbusSettings.alternativePort;
            } else ipMode = 1;
        } else ipMode = 0;

        if (ipMode != 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
        }
    }

    void changeCurrentIP() {
        if (ipMode == 1) {
            defaultIP = modbusSettings.alternativeIP;
            defaultPort = modbusSettings.alternativePort;
            ipMode = 2;
        } else if (ipMode == 2) {
            defaultIP = ipAddress;
            defaultPort = portNumber;
            ipMode = 1;
        }
    }

    private class ClassRegisterValue {
        int address;
        int unitIndex;
        int tableID;
        ClassValueUnit valueUnit = new ClassValueUnit(0, 0);

        public ClassRegisterValue(int address, int unitIndex, int tableID) {
            this.address = address;
            this.unitIndex = unitIndex;
            this.tableID = tableID;
        }
    }

    /**
     * One-off connection test that touches no server state, with a fixed 5000 ms timeout. With a
     * unit ID (not -1) it also reads holding register 0 of that unit; a unit that answers with an
     * exception code is there all the same, unless a gateway answers for it (codes 10 and 11). The
     * log holds "Error" on failure.
     */
    public static class HttpRequestAsyncTaskCommandTest extends AsyncTask<Void, Void, String> {
        public interface AsyncResponse {
            void processFinish(String output);
        }

        Context context;
        String ip;
        int port;
        int unitID;
        AsyncResponse delegate;

        public HttpRequestAsyncTaskCommandTest(Context context, String ip, int port, int unitID, AsyncResponse delegate) {
            this.context = context;
            this.ip = ip;
            this.port = port;
            this.unitID = unitID;
            this.delegate = delegate;
        }

        protected String doInBackground(Void... params) {
            String log = "IP:" + ip + "\nPort:" + port + "\nUnit ID:" + unitID + "\n";
            ModbusTCPMaster master = null;
            try {
                master = new ModbusTCPMaster(ip, port, 5000, false);
                master.connect();
                log += context.getResources().getString(R.string.public_connected) + "\n";
                if (unitID >= 0) {
                    try {
                        Register[] registers = master.readMultipleRegisters(unitID, 0, 1);
                        log += "FC:3 " + context.getResources().getString(R.string.modbus_address) + ":0 = " + registers[0].toUnsignedShort();
                    } catch (ModbusSlaveException e) {
                        if (e.getType() == 10 || e.getType() == 11) log += "Error: " + e.getMessage();
                        else log += "FC:3 " + context.getResources().getString(R.string.modbus_address) + ":0 " + e.getMessage();
                    }
                }
            } catch (Exception e) {
                log += "Error: " + e.getMessage();
            }
            if (master != null) master.disconnect();
            return log;
        }

        /**
         * onPostExecute runs on the UI thread, so the delegate may update views.
         */
        protected void onPostExecute(String log) {
            if (delegate != null) delegate.processFinish(log);
        }
    }
}
