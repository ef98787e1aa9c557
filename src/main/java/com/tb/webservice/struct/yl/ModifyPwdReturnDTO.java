/*
 * Holds the result code and error message of a change-password call. A private SAX handler, run by
 * formatFromXml, moves the text of the closing result element, parsed as an integer, and of the
 * error element into the enclosing object, and ignores every other tag. When parsing reports
 * failure, a fixed code and a message quoting the XML are stored instead.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;

import org.xml.sax.SAXException;

/**
 * 类说明：修改密码返回结果
 */
public class ModifyPwdReturnDTO extends BaseReturnDTO
{
    private static final long serialVersionUID = 1L;
    
    public ModifyPwdReturnDTO()
    {
        super();
    }
    
    public ModifyPwdReturnDTO( int result, String errMsg )
    {
        // Delegates to the BaseReturnDTO constructor with the given code and message.
        super( result, errMsg );
    }
    
    public ModifyPwdReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // Replaces any values the handler set before the failure; the same object is still
            // returned.
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    // A non-numeric result, for example failed, throws NumberFormatException from
                    // Integer.parseInt inside this callback.
                    ModifyPwdReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    ModifyPwdReturnDTO.this.setError( retString );
                }
            }
            super.endElement( uri, localName, qName );
        }
    }
}
