/*
 * Holds one inventory item bound to XML by JAXB, written by NewEntryWin and read by Core.readX;
 * the @XmlElement setters map name, desc, quant, price and value to elements.
 */
package ca.velvalia.core;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class NewEntry {
	
	String name;
	String desc;
	int quant;
	int price;
	int value;
	
 
    public String getName() {
        return name;
    }
 
    @XmlElement
    public void setName(String name) {
        this.name = name;
    }
    
    public String getDesc() {
        return desc;
    }
    
    @XmlElement
    public void setPrice(int price) {
        this.price = price;
    }
    
    public int getPrice() {
        return price;
    }
    
    @XmlElement
    public void setValue(int value) {
        // Ignores its argument and stores quant times price, e.g. quant 3 and price 4 give 12, so
        // quant and price must already be set when it runs.
        this.value = quant * price;
    }
    
    public int getValue() {
        return value;
    }
 
    @XmlElement
    public void setDesc(String desc) {
        this.desc = desc;
    }
 
    public int getQuant() {
        return quant;
    }
 
    @XmlElement
    public void setQuant(int quant) {
        this.quant = quant;
    }


 
}
