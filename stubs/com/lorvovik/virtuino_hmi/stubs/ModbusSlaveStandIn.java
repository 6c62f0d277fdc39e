/*
 * Stand-in for a Modbus TCP device (a PLC or a Modbus gateway), the host that ClassServerModbus polls.
 * A Modbus TCP slave on 127.0.0.1 (j2mod's slave) with one register table per unit ID:
 * coils (function 01, written by 05), discrete inputs (02), holding registers (03, written by 06 and 16)
 * and input registers (04), addresses 0 to 999, all starting at 0. Writes from a master are kept.
 * Start it from a shell with: port (0 picks a free port, default 5020) and the unit IDs it answers
 * (default 1); a request to a unit ID it lacks gets exception 02 (illegal data address), as does an
 * address past the table. A test uses start(port, unitIDs...), the set/get methods and stop().
 */
package com.lorvovik.virtuino_hmi.stubs;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import java.net.InetAddress;
import java.net.ServerSocket;

public class ModbusSlaveStandIn {
    public static final int tableSize = 1000;
    ModbusSlave slave;
    int port;

    public static void main(String[] args) throws Exception {
        int port = 5020;
        if (args.length > 0) port = Integer.parseInt(args[0]);
        int[] unitIDs = new int[]{1};
        if (args.length > 1) {
            unitIDs = new int[args.length - 1];
            for (int i = 1; i < args.length; i++) unitIDs[i - 1] = Integer.parseInt(args[i]);
        }
        ModbusSlaveStandIn standIn = start(port, unitIDs);
        String units = "";
        for (int i = 0; i < unitIDs.length; i++) units += " " + unitIDs[i];
        System.out.println("Modbus TCP stand-in on 127.0.0.1:" + standIn.getPort() + ", unit IDs:" + units + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    public static ModbusSlaveStandIn start(int port, int... unitIDs) throws Exception {
        ModbusSlaveStandIn standIn = new ModbusSlaveStandIn();
        if (port == 0) {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
        }
        standIn.port = port;
        standIn.slave = ModbusSlaveFactory.createTCPSlave(InetAddress.getByName("127.0.0.1"), port, 5, false);
        for (int i = 0; i < unitIDs.length; i++) {
            SimpleProcessImage image = new SimpleProcessImage(unitIDs[i]);
            for (int a = 0; a < tableSize; a++) {
                image.addDigitalOut(new SimpleDigitalOut(false));
                image.addDigitalIn(new SimpleDigitalIn(false));
                image.addRegister(new SimpleRegister(0));
                image.addInputRegister(new SimpleInputRegister(0));
            }
            standIn.slave.addProcessImage(unitIDs[i], image);
        }
        standIn.slave.open();
        return standIn;
    }

    public void stop() {
        ModbusSlaveFactory.close(slave);
    }

    public int getPort() {
        return port;
    }

    SimpleProcessImage getImage(int unitID) {
        return (SimpleProcessImage) slave.getProcessImage(unitID);
    }

    public int getRegister(int unitID, int address) {
        return getImage(unitID).getRegister(address).toUnsignedShort();
    }

    public void setRegister(int unitID, int address, int value) {
        getImage(unitID).getRegister(address).setValue(value);
    }

    public void setInputRegister(int unitID, int address, int value) {
        getImage(unitID).setInputRegister(address, new SimpleInputRegister(value));
    }

    public boolean getCoil(int unitID, int address) {
        return getImage(unitID).getDigitalOut(address).isSet();
    }

    public void setCoil(int unitID, int address, boolean state) {
        getImage(unitID).getDigitalOut(address).set(state);
    }

    public void setDiscreteInput(int unitID, int address, boolean state) {
        getImage(unitID).setDigitalIn(address, new SimpleDigitalIn(state));
    }
}
